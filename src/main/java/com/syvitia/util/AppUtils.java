/*
 * Static helpers that query the package manager and activity manager for this app's version, its
 * process name, its application context and whether another package exists; most failures become
 * defaults.
 */
package com.syvitia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;


import java.util.List;

public final class AppUtils {

	/**
	 * 获取应用版本号
	 */
	public static String getAppVersionName(Context context) {
		// Stays empty when the lookup throws, including for a null context; a package without a
		// versionName returns null instead.
		String version = "";
		try {
			final PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = info.versionName;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取应用版本号
	 */
	public static int getAppVersionCode(Context context) {
		// 0 comes back for a null context or when the package lookup fails.
		int nVers = 0;
		if (context != null) {
			final PackageManager pm = context.getPackageManager();
			try {
				final PackageInfo info = pm.getPackageInfo(
						context.getPackageName(), 0);
				nVers = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return nVers;
	}

	public static String getProcessName(Context context) {
		final int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager am = null;
		try {
			am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> rpis = am
					.getRunningAppProcesses();
			// Matches the current pid against the running processes; a null list or any exception
			// leaves the result null.
			for (ActivityManager.RunningAppProcessInfo rpi : rpis) {
				if (rpi != null && rpi.pid == pid) {
					processName = rpi.processName;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return processName;
	}

	public static Context getAppContext(Context context) {
		Context appContext = null;
		if (null != context) {
			appContext = context.getApplicationContext();
		}
		// Falls back to the given context when it has no application context, so a null input
		// returns null.
		return appContext != null ? appContext : context;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// Success means true and NameNotFoundException means false; other exceptions, such as
			// from a null context, propagate.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

}
