/*
 * Shows the connected status block. The status view gets a 20 dp top margin and fades in over 300
 * ms together with the time view. The status text, download traffic and duration views then
 * appear, the tip is hidden and the status animation runs over 1200 ms.
 */
package com.pelrabex.android.vpnova.ui.main;

import android.view.View;

import com.syvitia.util.DisplayUtil;
import com.pelrabex.android.vpnova.ui.widget.AnimationShowUtils;

final class ShowStatusRunnable implements Runnable {
	final MainPrActivity activity;

	ShowStatusRunnable(MainPrActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
        activity.statusView.setVisibility(View.VISIBLE);
        activity.statusLayoutParams.setMargins(0, DisplayUtil.dp2px(20), 0, 0);
        activity.statusView.setLayoutParams(activity.statusLayoutParams);
        AnimationShowUtils.animateVisibility(activity.statusView, AnimationShowUtils.AnimationState.STATE_SHOW, 300);

        AnimationShowUtils.animateVisibility(activity.timeView, AnimationShowUtils.AnimationState.STATE_SHOW, 300);
        
        activity.connectStatusText.setVisibility(View.VISIBLE);
        activity.trafficDownView.setVisibility(View.VISIBLE);
        activity.durationView.setVisibility(View.VISIBLE);

        // Placeholder text shown in the status line.
        activity.connectStatusText.setText("- -");
        activity.tipView.setVisibility(View.GONE);
        activity.animateStatus(true, 1200);
	}
}
