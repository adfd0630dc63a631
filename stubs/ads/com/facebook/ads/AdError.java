/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is an ad service and is
 * not rebuilt here: it serves no ad. Only the members that BannerAdManager uses.
 */
package com.facebook.ads;

/** Why no ad was shown. */
public class AdError {
	public static final AdError NO_FILL = new AdError();
}
