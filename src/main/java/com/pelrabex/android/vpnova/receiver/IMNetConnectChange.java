/*
 * Turns system connectivity broadcasts into event-bus messages. onReceive checks whether the
 * network is connected, stores the context on the core holder, then posts a ResultCode whose
 * action is 0 when connected or RESULT_NEG_1 when not. register builds a new receiver and
 * registers it for CONNECTIVITY_ACTION.
 */
package com.pelrabex.android.vpnova.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.syvitia.util.DeviceUtil;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.result.ResultCode;

import org.greenrobot.eventbus.EventBus;

/**
 * IM网络连接状态变化广播接收器
 */
public class IMNetConnectChange extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts with any other action post nothing.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			boolean isNetworkConnect = DeviceUtil.isNetworkConnected(context);
			
			// The context is stored on every connectivity broadcast, whether the network is up or
			// down.
			CoreHolder.getInstance().setContext(context);

			if (isNetworkConnect) {
				ResultCode resultCode = new ResultCode();
				resultCode.action = 0;
				EventBus.getDefault().post(resultCode);
			} else {
				ResultCode resultCode = new ResultCode();
				resultCode.action = ResultCode.RESULT_NEG_1;
				EventBus.getDefault().post(resultCode);
				
			}

		}
	}

	public static void register(Context context) {
		// Each call creates and registers its own instance and keeps no reference to it, so two
		// calls mean two receivers, each posting its own event per broadcast.
		IMNetConnectChange receiver = new IMNetConnectChange();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.setPriority(Integer.MAX_VALUE);
		context.registerReceiver(receiver, intentFilter);
	}
}
