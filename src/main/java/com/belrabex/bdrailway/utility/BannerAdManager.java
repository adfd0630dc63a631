/*
 * Owns one Facebook Ads SDK banner. Either constructor stores the container and the placement ID,
 * using the Constants value when none is given. It then at once builds a 50dp-high AdView, adds it
 * to the container and attaches a listener whose callbacks do nothing. Callers then call
 * loadBannerAdvertisement to request an ad and destroyBannerAdvertiseMent to release the view.
 */
package com.belrabex.bdrailway.utility;

import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.belrabex.bdrailway.railwayinterface.Constants;

public class BannerAdManager implements Constants {
	private LinearLayout bannerContainerLayout;
	private AdView adView;
	private String placementId;
	private Context context;

	public BannerAdManager(LinearLayout bannerContainerLayout, Context context){
		this.bannerContainerLayout = bannerContainerLayout;
		this.context = context;
		this.placementId = FACEBOOK_AD_PLACEMENT_ID;
		initializeBannerAd();
	}
	public BannerAdManager(LinearLayout bannerContainerLayout, Context context, String localPlacementID){
		this.bannerContainerLayout = bannerContainerLayout;
		this.context = context;
		this.placementId = localPlacementID;
		initializeBannerAd();
	}

	private void initializeBannerAd(){
		// Create an ad view object with placement ID and ad size.
		adView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_50);

		// The view joins the layout before any ad is requested, so the container already holds it
		// when loading starts.
		bannerContainerLayout.addView(adView);

		// Set up a listener to get notified when the ad loads
		adView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				// Ad load fail
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ad was successfully loaded
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});
	}


	public void loadBannerAdvertisement(){
		adView.loadAd();
	}
	public void destroyBannerAdvertiseMent(){
		adView.destroy();
	}
}
