/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is an ad service and is
 * not rebuilt here: it serves no ad. Only the members that BannerAdManager uses.
 */
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);
}
