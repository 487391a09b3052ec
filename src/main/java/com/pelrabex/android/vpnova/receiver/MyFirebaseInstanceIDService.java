/*
 * When the instance-ID token is refreshed, reads the new token, saves it under key_fcm_token,
 * commits it, then passes it to VpnConnectApi.registerFcmToken. Any exception along the way is
 * swallowed silently.
 */
package com.pelrabex.android.vpnova.receiver;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.syvitia.util.Logger;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.VpnConnectApi;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
	@Override
	public final void onTokenRefresh() {

		try {
			// Get updated InstanceID token.
			String refreshedToken = FirebaseInstanceId.getInstance().getToken();// 目标设备注册令牌
			Logger.debugLog("FCM Token", "Refreshed token: " + refreshedToken);
			// 保存和注册Firebase生成的Token用来发送消息
			ConfigManager.getInstance().putString("key_fcm_token", refreshedToken);
			// Committing before registration means the token stays stored even if the registration
			// call throws.
			ConfigManager.getInstance().commitEdits();
			// The returned module is discarded; only the call itself is made before registration.
			CoreHolder.getInstance().getVpnConnectModule();
			VpnConnectApi.registerFcmToken(refreshedToken,null);
		} catch (Exception e) {
		}
	
	}

}
