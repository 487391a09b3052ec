/*
 * Clears the connecting indicator, re-enables the VPN button and opens the welcome screen.
 */
package com.pelrabex.android.vpnova.ui.main;

final class ReturnToWelcomeRunnable implements Runnable {
	final MainPrActivity activity;

	ReturnToWelcomeRunnable(MainPrActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		MainPrActivity.setConnectingVisible(activity, false);
		MainPrActivity.setVpnButtonEnabled(activity, true);
		WelComeActivity.start(activity);
	}
}
