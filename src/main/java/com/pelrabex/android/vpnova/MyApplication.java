/*
 * Application entry point. It sets logging flags when the class loads, installs MultiDex and does
 * early crash and utility setup when the base context attaches. It runs the full SDK setup in
 * onCreate only for processes whose name matches none of the auxiliary markers.
 */
package com.pelrabex.android.vpnova;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.syvitia.util.AppUtils;
import com.syvitia.util.LogConfig;
import com.syvitia.util.Logger;
import com.pelrabex.android.vpnova.global.CustomACRACrashSend;

import org.acra.annotation.AcraCore;

@AcraCore(buildConfigClass = DefaultCrashDialog.class, reportSenderFactoryClasses = CustomACRACrashSend.class)
public class MyApplication extends Application {
    static {
        // The static block runs when the class loads, before any lifecycle method reads these
        // flags.
        LogConfig.enabled = false;
        LogConfig.verbose = true;
    }
    
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed before AppInitializer runs, so classes in secondary dex files can
		// load during its setup.
		android.support.multidex.MultiDex.install(base);
		AppInitializer.initBaseComponents(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppInitializer.refreshOnConfigChange(this, newConfig);
	}

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = AppUtils.getProcessName(this);
        // Auxiliary processes skip the full initialization
        if (processName != null) {
            // Matching is by substring, and a null process name falls through to full
            // initialization.
            if (processName.contains("remote")) {
                return;
            } else if (processName.contains("leakcanary")) {
                return;
            } else if (processName.contains("acra")) {
                return;
            } else if (processName.contains("SocketLive")) {
            	return;
            } else if (processName.contains("SocketIM")) {
                return;
            }
        }

        Logger.linkLog("GameTalk, Application init");
        AppInitializer.initSdks(this);
    }
}
