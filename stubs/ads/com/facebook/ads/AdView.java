/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is an ad service and is
 * not rebuilt here: it serves no ad. Only the members that BannerAdManager uses.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty banner view: loading tells the listener that no ad was served. */
public class AdView extends View implements Ad {
	private AdListener adListener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd() {
		if (adListener != null) {
			adListener.onError(this, AdError.NO_FILL);
		}
	}

	/** No ad is ever served, so the banner takes no height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	public void destroy() {
		adListener = null;
	}
}
