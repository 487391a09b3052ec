/*
 * Tears down a VPN connection from the main screen. It cancels the web socket and, when the device
 * is online and no reconnect is pending, opens the disconnect screen with the selected server and
 * connection details. It then clears the pending reconnect count and, on the UI thread, stops the
 * local VPN service and shows the disconnected state.
 */
package com.pelrabex.android.vpnova.ui.main;

import android.content.Intent;
import android.view.View;

import com.syvitia.util.DeviceUtil;
import com.pelrabex.android.vpnova.ui.vpnconnect.VpnServerConnectStopActivity;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.VpnServerConnectInfo;
import com.vpnova.android.ssvpn.core.LocalVpnService;

final class DisconnectRunnable implements Runnable {
	final MainPrActivity activity;

	DisconnectRunnable(MainPrActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.getPresenter().cancelWebSocket();

		// When pendingReconnect is above zero or there is no network, the stop screen is not
		// opened.
		if (DeviceUtil.isNetworkConnected(activity) && MainPrActivity.pendingReconnect <= 0) {
			VpnServerItemInfo serverItem = activity.getPresenter().selectedServer;
			VpnServerConnectInfo connectInfo = activity.getPresenter().connectInfo;
			MainPrActivity.setConnectingVisible(activity, false);
			MainPrActivity.setVpnButtonEnabled(activity, true);
			// An exception here, such as a null server or null connect info, is swallowed so that
			// teardown still goes on.
			try {
				VpnServerConnectStopActivity.start(activity,
						serverItem.getId(),
						serverItem.getCode(),
						serverItem.getArea(),
						serverItem.getName(),
						serverItem.getImg(),
						serverItem.getVpnType(),
						connectInfo.getIP(),
						connectInfo.getPort(),
						connectInfo.getEventid());
			} catch (Exception ex) {
			}
		}
		// Reset in every case, after the check above has read the value.
		MainPrActivity.pendingReconnect = 0;

		// Posting through adContainer runs the service teardown on the UI thread after this method
		// has returned.
		activity.adContainer.post(new Runnable() {
			@Override
			public void run() {
				activity.connectTimeText.setVisibility(View.GONE);
            	
            	// IsRunning is cleared first, since dispose and stopService below may each fail
            	// silently.
            	LocalVpnService.IsRunning = false;
    			
            	try {
    				LocalVpnService.Instance.dispose(false);
    			} catch (Exception e) {
    			}

    	        try {
    	        	activity.stopService(new Intent(activity, LocalVpnService.class));
    			} catch (Exception ex) {
    			}

                System.runFinalization();

                activity.getPresenter().spareCounter = -1;
        		// The disconnected state is drawn only after the service stop has been attempted.
        		MainPrActivity.showDisconnectState(activity, 2, "");
		    }
		});
	}
}
