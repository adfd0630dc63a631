/*
 * Tab titles that the main tab screen also uses as tab tags and as the keys of its per-tab
 * fragment stacks.
 */
package com.belrabex.bdrailway;

public class AppConstants {
	public static final String HOME = "Home";
	public static final String HISTORY = "History";
	public static final String MAP = "Train Status";
	public static final String INFO = "Info";
	public static final String ABOUT_US = "About Us";
}
