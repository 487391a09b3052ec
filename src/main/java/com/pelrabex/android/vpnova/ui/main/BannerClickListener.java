/*
 * Click handler for a banner: it clears the connecting indicator, re-enables the VPN button and
 * opens the banner's URL in BrowserWebActivity.
 */
package com.pelrabex.android.vpnova.ui.main;

import android.view.View;

import com.pelrabex.android.vpnova.ui.browser.BrowserWebActivity;
import com.pelrabex.vpn.core.module.vpnconnect.model.BannerInfo;

final class BannerClickListener implements View.OnClickListener {
	final MainPrActivity activity;
	final BannerInfo bannerInfo;

	BannerClickListener(MainPrActivity activity, BannerInfo bannerInfo) {
		this.activity = activity;
		this.bannerInfo = bannerInfo;
	}

	@Override
	public final void onClick(View view) {
		// The main screen is put back in its idle state before leaving, so it is not left
		// mid-connect.
		MainPrActivity.setConnectingVisible(activity, false);
		MainPrActivity.setVpnButtonEnabled(activity, true);
		BrowserWebActivity.start(activity, "", bannerInfo.getUrl(), true);
	}
}
