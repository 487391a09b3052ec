/*
 * Hides the connecting view and the hint view, clearing the hint's running animation before it is
 * hidden.
 */
package com.pelrabex.android.vpnova.ui.main;

import android.view.View;

final class HideViewsRunnable implements Runnable {
	final MainPrActivity activity;

	HideViewsRunnable(MainPrActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.connectingView.setVisibility(View.GONE);
		activity.hintView.clearAnimation();
		activity.hintView.setVisibility(View.GONE);
	}
}
