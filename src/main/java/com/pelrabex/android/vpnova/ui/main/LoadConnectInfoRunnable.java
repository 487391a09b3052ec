/*
 * Restores a saved VPN connection on the main screen. It reads the server and connection details
 * stored as JSON under keys prefixed with the user id, sets them on the presenter and shows the
 * server and the connected UI. After two 400 ms delays it swaps the connecting animation for the
 * status, traffic and duration views and resumes the connection timer from the stored start time.
 */
package com.pelrabex.android.vpnova.ui.main;

import android.view.View;

import com.google.gson.Gson;
import com.syvitia.util.DisplayUtil;
import com.pelrabex.android.vpnova.ui.main.presenter.VpnConnectPresenter;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;
import com.pelrabex.android.vpnova.ui.widget.AnimationShowUtils;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.model.VpnServerConnectInfo;

final class LoadConnectInfoRunnable implements Runnable {
	final MainPrActivity activity;

	LoadConnectInfoRunnable(MainPrActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// All steps share one try, so a failure such as malformed stored JSON stops the restore
		// silently partway through and keeps whatever was already applied.
		try {
			// userId stays empty when there is no account, so the lookups then use the keys
			// without a prefix.
			String userId = "";

			AccountInfo entity = VpnConnectPresenter.getAccountInfo();
			if (entity != null) {
				userId = entity.getUserId();
			}
			Gson gson = new Gson();
			
			// Gson returns null for an empty stored string, so a missing entry leaves the
			// presenter's field null.
			VpnServerItemInfo serverItem = gson.fromJson(ConfigManager.getInstance().getString(userId + "vpn_connect_server_json", ""), VpnServerItemInfo.class);
			VpnServerConnectInfo connectInfo = gson.fromJson(ConfigManager.getInstance().getString(userId + "vpn_connect_server_info_json", ""), VpnServerConnectInfo.class);

			activity.getPresenter().selectedServer = serverItem;
			activity.getPresenter().connectInfo = connectInfo;
			
			// The server is serialized back to JSON because showServerInfo takes JSON text.
			activity.showServerInfo(new Gson().toJson(serverItem), false);
			activity.getPresenter().spareCounter = 0;
			AnimationShowUtils.hideSlideUp(activity.connectingView, 300L);
			AnimationShowUtils.hideSlideDown(activity.hintView, 300L);
			MainPrActivity.showConnectedUi(activity, true);
			
			// The first 400 ms delay sets isConnecting. The nested 400 ms delay, about 800 ms
			// after this run, ends the connecting animation and clears isConnecting again.
			activity.adContainer.postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.isConnecting = true;
					activity.adContainer.postDelayed(new Runnable() {
						@Override
						public void run() {
							activity.connectingView.clearAnimation();
			            	activity.connectingView.setVisibility(View.GONE);
			            	activity.isConnecting = false;
			            	activity.progressAnimator.cancel();
			            	activity.progressView.clearAnimation();

			            	activity.statusView.setVisibility(View.VISIBLE);
							activity.statusLayoutParams.setMargins(0, DisplayUtil.dp2px(20), 0, 0);
							activity.statusView.setLayoutParams(activity.statusLayoutParams);
			            	AnimationShowUtils.animateVisibility(activity.statusView, AnimationShowUtils.AnimationState.STATE_SHOW, 300);
			            	activity.trafficUpView.setVisibility(View.VISIBLE);
			            	activity.trafficDownView.setVisibility(View.VISIBLE);
			            	activity.durationView.setVisibility(View.VISIBLE);			            
			            
							activity.connectStatusText.setVisibility(View.VISIBLE);
							activity.connectStatusText.setText("- -");

							// Reads the start time from key_connect_time, which is 0 when absent,
							// so updateConnectTime counts from the original connect time instead
							// of from now.
							long startTime = ConfigManager.getInstance().getLong("key_connect_time", 0L);
							activity.connectTimeMillis = startTime;
							activity.updateConnectTime();
						}
					}, 400);
				}
			}, 400);

		} catch (Exception ex) {
		}
	}
}
