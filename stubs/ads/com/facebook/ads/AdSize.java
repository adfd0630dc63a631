/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is an ad service and is
 * not rebuilt here: it serves no ad. Only the members that BannerAdManager uses.
 */
package com.facebook.ads;

/** A banner size. */
public class AdSize {
	public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
