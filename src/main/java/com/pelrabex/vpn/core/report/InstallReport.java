/*
 * Builds a one-time install event with OS version, model, screen size, Android id and system
 * language. The is_installed flag in ConfigManager gates sending, and only a successful send sets
 * it.
 */
package com.pelrabex.vpn.core.report;

import android.content.Context;
import android.os.Build;

import com.syvitia.libstatistics.event.EventSender;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.DisplayUtil;
import com.pelrabex.vpn.core.module.system.ConfigManager;

@SuppressWarnings("AccessStaticViaInstance")
public final class InstallReport extends EventSender {
	private final String type = "install";

	private String platform = "android";
	private String osVersion;
	private String deviceType;
	private String size;
	private String androidId;
	private String systemLanguage;

	public InstallReport(Context context) {
		// Device fields are read only while the install is still unreported; otherwise they stay
		// null.
		if (shouldSend(context)) {
            osVersion = android.os.Build.VERSION.RELEASE;
			deviceType = Build.MODEL;
			size = DisplayUtil.getScreenSize();
			androidId = DeviceUtil.getAndroidId(context);
			systemLanguage = ConfigManager.getSystemLanguage();
		}
	}

	@Override
	protected boolean shouldSend(Context context) {
		return !ConfigManager.getInstance().getBoolean("is_installed", false);
	}

	@Override
	protected String buildBody(Context context) {
		return "type=" + type + ";osVersion=" + osVersion + ";deviceType=" + deviceType + ";size=" + size + ";androidId=" + androidId
				+ ";time=" + System.currentTimeMillis() + ";syslang=" + systemLanguage + ";";
	}

	@Override
	public void onError(Context context, String errorMsg) {

	}

	@Override
	protected void onSuccess(Context context) {
		// Set only on success, so a failed send leaves the flag false and a later InstallReport
		// tries again.
		ConfigManager.getInstance().putBoolean("is_installed", true);
		ConfigManager.getInstance().commitEdits();
	}
}
