/*
 * Sets up the main screen's ads. The banner view is created and added to the ad container only
 * once and the container is hidden, while a new interstitial with its listener is created on every
 * run.
 */
package com.pelrabex.android.vpnova.ui.main;

import android.view.View;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.vpnova.pro.android.R;

final class InitAdsRunnable implements Runnable {
	final MainPrActivity activity;

	InitAdsRunnable(MainPrActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The null check keeps repeated runs from adding a second banner to the container.
		if (activity.facebookAdView == null) {
			activity.facebookAdView = new AdView(activity, activity.getResources().getString(R.string.fb_ad_id_banner_r), AdSize.BANNER_HEIGHT_50);
			activity.facebookAdView.setAdListener(activity.facebookAdListener);
			activity.adContainer.addView(activity.facebookAdView);
		}
		
		activity.adContainer.setVisibility(View.GONE);

		// The interstitial is replaced on each run, and this code does not start loading it.
		activity.interstitialAd = new InterstitialAd(activity, activity.getResources().getString(R.string.fb_ad_id_interstitial_rs_r));
		activity.interstitialAd.setAdListener(activity.adListener);
	}
}
