/*
 * Deferred check for a pending ad on the main screen.
 */
package com.pelrabex.android.vpnova.ui.main;

final class CheckPendingAdRunnable implements Runnable {
	final MainPrActivity activity;

	CheckPendingAdRunnable(MainPrActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Does nothing once the activity has been stopped.
		if (activity.stopped) {
			return;
		}

		MainPrActivity.checkPendingAd(activity, true);
	}
}
