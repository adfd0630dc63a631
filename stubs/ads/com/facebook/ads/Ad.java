/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is an ad service and is
 * not rebuilt here: it serves no ad. Only the members that BannerAdManager uses.
 */
package com.facebook.ads;

/** An ad that a listener is told about. */
public interface Ad {
}
