/*
 * Static startup routines for the application. initBaseComponents runs early to set up crash
 * reporting, utility contexts and log paths. initSdks later wires up the core holder, locale
 * settings, language, image cache, network receivers, server URLs, analytics, statistics, ads and
 * the developer-log upload. initStatistics copies ApiUrls.submitTextUrl into the statistics agent,
 * so configureServerUrls must run before it, and both initSdks and initServices call them in that
 * order. The analytics instance and the lazily built tracker are shared static state used by
 * sendScreenView.
 */
package com.pelrabex.android.vpnova;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvitia.app.common.ApiUrls;
import com.syvitia.app.common.util.FileUtils;
import com.syvitia.app.common.util.StoragePaths;
import com.syvitia.app.framework.util.ActivityStack;
import com.syvitia.app.framework.util.LanguageUtils;
import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.syvitia.imageshow.ImageShow;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.libstatistics.config.StatConfig;
import com.syvitia.libstatistics.prefs.FileStorage;
import com.syvitia.util.AppUtils;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LogConfig;
import com.syvitia.util.Logger;
import com.pelrabex.android.vpnova.global.GlobalCallback;
import com.pelrabex.android.vpnova.notification.VpnRecordReceiver;
import com.pelrabex.android.vpnova.receiver.IMNetConnectChange;
import com.pelrabex.android.vpnova.ui.main.MainLauncher;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.report.CrashReport;
import com.vpnova.pro.android.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

import org.acra.ACRA;

public final class AppInitializer {
	public static boolean initialized;

	public static void initBaseComponents(Application context) {
		try {
			// A failure to start crash reporting is only logged, so startup continues.
			ACRA.init(context);
		} catch (Throwable e) {
			Logger.linkLog(e.getMessage());
		}
		
		StoragePaths.setContext(context);
		ErrorMessages.appContext = context;
		ToastUtils.setContext(context);
		
		Logger.setContext(context);
		// StoragePaths gets its context above, before its log paths are read here.
		Logger.setLogPaths(StoragePaths.getUiLogDir(), StoragePaths.getUiLogFile());
	}
	
	public static void initSdks(Application application) {
		CoreHolder.getInstance().initContext(application);
		
		ConfigManager config = ConfigManager.getInstance();
		try {
			Locale locale = Locale.getDefault();
			// Storing the device locale is best effort; an exception skips the commit without
			// stopping startup.
			config.putString("app_system_lan", locale.getLanguage());
			config.putString("app_system_country", locale.getCountry());
			config.commitEdits();
		} catch (Exception e) {
			// Ignore
		}
		
		// Runs after the system language and country have been written to the config.
		LanguageUtils.applyLanguage(application, config);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The reflective leak workaround is registered only for one manufacturer's devices,
			// and only where lifecycle callbacks exist (API 14 and up).
			if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
				application.registerActivityLifecycleCallbacks(new SamsungLeakFixCallbacks());
			}
		}
		
		CoreHolder.getInstance().initContext(application);
		CoreHolder.getInstance().setListener(new GlobalCallback());

		
		ImageShow instance = ImageShow.getInstance();
		String imagesCacheDir = StoragePaths.getImagesCacheDir();
		ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = activityManager.getMemoryClass();
		boolean largeHeap = DeviceUtil.isHoneycombOrLater()
				&& (application.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
		// The memory budget is one sixth of the memory class, in bytes, with a 10 MB floor. A 128
		// MB class gives 128*1024*1024/6, about 22.4 MB; a 48 MB class gives 8 MB, which is raised
		// to 10 MB. The large memory class is used only when the manifest flag asks for a large
		// heap. The last argument is a fixed 200 MB.
		instance.init(
				imagesCacheDir,
				Math.max(10 * 1024 * 1024, 1024 * 1024 * (largeHeap ? activityManager.getLargeMemoryClass() : memoryClass) / 6),
				200 * 1024 * 1024);
		
		// 监听网络状态
		registerVpnConnectListener(application);
		
		if (!LogConfig.verbose) configureServerUrls();
		
		try {
			// Creation failures are swallowed, so startup continues without analytics.
			analytics = GoogleAnalytics.getInstance(application);
		} catch (Exception e) {}
		
		// Called after configureServerUrls so the agent picks up the selected submit URL.
		initStatistics(application);
		
		try {
			String admobid = application.getResources().getString(R.string.google_ad_id);
			MobileAds.initialize(application, admobid);
		} catch (Exception e) {
			//
		}

		// Runs last, once StatAgent has been configured, so the report event goes out with its URL
		// and device id set.
		checkDeveloperLog(application, FileUtils.getLogFilePath(application));
	}

	/**
	 * Registers the network change and VPN record receivers on API 24 and above.
	 */
	private static void registerVpnConnectListener(Application application) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;

		IMNetConnectChange.register(application);
		VpnRecordReceiver.register(application);
	}

	/**
	 * 实例化服务
	 */
	public static void initServices(final Context appContext) {
		if (!LogConfig.verbose) configureServerUrls();
		initStatistics(appContext);
		CoreHolder.getInstance().getMainModule().initComponents();
	}

	/**
	 * 切换现网、测试服地址
	 */
	private static void configureServerUrls() {
		String serverBaseUrl = "";
		String submitTextUrl = "";
		// Recognised codes stored under key_curr_ip_status pick a pair of server and submit URLs;
		// any other value, including the default 0, leaves ApiUrls as it was.
		switch (ConfigManager.getInstance().getInt("key_curr_ip_status", 0)) {
			case 33:
				serverBaseUrl = "http://10.0.3.233:91";
				submitTextUrl = "http://10.0.3.234:7071/submitText";
				break;
			case 44:
				serverBaseUrl = "http://sim-pro-api.service.example:81";
				submitTextUrl = "http://sim-crec.service.example:7070/submitText";
				break;
			case 11:
				serverBaseUrl = "http://pro-api.service.example";
				submitTextUrl = "http://crec.service.example:7070/submitText";
				break;
			case 22:
				serverBaseUrl = "http://10.0.3.233:91";
				submitTextUrl = "http://10.0.3.234:7071/submitText";
			default:
				break;
		}

		if (!TextUtils.isEmpty(serverBaseUrl)) {
			ApiUrls.serverBaseUrl = serverBaseUrl;
		}
		if (!TextUtils.isEmpty(submitTextUrl)) {
			ApiUrls.submitTextUrl = submitTextUrl;
		}
	}

	/**
	 * Builds the tracker from the XML config on first use; synchronized so that concurrent first
	 * calls cannot create two.
	 */
	private static synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = analytics.newTracker(R.xml.global_tracker);
		}
		return tracker;
	}

	public static void sendScreenView(String screenName) {
		try {
			Tracker t = getTracker();
			// The screen name is set on the tracker itself, so it also applies to later hits until
			// it is overwritten.
			t.set("&cd", screenName);
			getTracker().send(
					new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			// NOOP
		}
	}

	private static void initStatistics(Context appContext) {
		StatAgent agent = StatAgent.getInstance();
		String submitTextUrl = ApiUrls.submitTextUrl;
		String systemLanguage = ConfigManager.getSystemLanguage();
		agent.mContext = AppUtils.getAppContext(appContext);
		agent.deviceId = FileStorage.getDeviceId(appContext);
		agent.url = submitTextUrl;
		agent.language = systemLanguage;
		// The user id starts empty; the debug message below says to bind one after login.
		agent.setUserId("");
		// All fields are assigned before saveConfig, so the saved config holds the full setup.
		agent.saveConfig(appContext);
		if (StatConfig.debugMode) {
			Log.e("StatAgent", "StatAgent init success , please bind userIdentifier after login");
		}
	}

	public static void refreshOnConfigChange(Application context, Configuration newConfig) {
		// The core holder receives the context again before the language is reapplied; newConfig
		// itself is not read.
		CoreHolder.getInstance().initContext(context);
		LanguageUtils.applyLanguage(context, ConfigManager.getInstance());
	}
	
	public static void initSupportComponents(Context context) {
		ActivityStack.getInstance();
		// Every tracked activity is closed before the main launcher starts from the given context.
		ActivityStack.finishAll();
		MainLauncher.start(context);
	}

	private static Tracker tracker;
	private static GoogleAnalytics analytics;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static final class SamsungLeakFixCallbacks implements Application.ActivityLifecycleCallbacks {
		@Override
		public final void onActivityStarted(Activity activity) {
		}

		@Override
		public final void onActivityStopped(Activity activity) {
		}

		@Override
		public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public final void onActivityResumed(Activity activity) {
		}

		@Override
		public final void onActivityPaused(Activity activity) {
		}

		@Override
		public final void onActivityDestroyed(Activity activity) {
			String message;
			try {
				Field mField = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getClass().getDeclaredField("mContext");
				int modifiers = mField.getModifiers();
				// OR-ing in STATIC leaves the value unchanged only if that bit is already set, so
				// only a static field is read and written with a null receiver.
				if ((modifiers | Modifier.STATIC) == modifiers) {
					mField.setAccessible(true);
					// The field is cleared only while it still points at the activity being
					// destroyed, which drops that reference.
					if (mField.get(null) == activity) {
						mField.set(null, null);
					}
				}
				// Success returns early, so only the two failure cases reach the log call.
				return;
			} catch (NoSuchFieldException ef) {
				message = "Samsung activity leak fix has to be removed as ActivityManager field has changed";
			} catch (IllegalAccessException ef) {
				message = "Samsung activity leak fix did not work, probably activity has leaked";
			}
			Logger.linkLog(message);
		}

		@Override
		public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}
	}
	
	// Reports the content of the developer log file, if there is any
	private static void checkDeveloperLog(Application application,String filePath){
		CrashReport crashReport = new CrashReport();
		crashReport.stackTrace = FileUtils.readTextFile(filePath);
		if(!TextUtils.isEmpty(crashReport.stackTrace)){
			StatAgent.getInstance().onEvent(crashReport);
		}
	}
}
