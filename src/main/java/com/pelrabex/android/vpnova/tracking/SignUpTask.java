/*
 * Sends the "SIGN_UP" AppsFlyer event once, guarded by the "sing_up_flag" preference. The same
 * edit stores the install time under "install_date", which Day2RetentionTask compares with the
 * current day.
 */
package com.pelrabex.android.vpnova.tracking;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.syvitia.util.AppUtils;
import com.pelrabex.vpn.core.module.system.ConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Task that tracks the sign up event.
 * Sign up event should be tracked only once.
 */
public final class SignUpTask implements Callable<Object> {

    /** User id reported with the event. */
    private final String mUserUid;
    private final Context mContext;
    /**
     * Milliseconds since the epoch, since Day2RetentionTask wraps the stored value in a Date.
     */
    private final long mInstallTime;

    public SignUpTask(final String userUid, final Context context, long installTime) {
        mUserUid = userUid;
        mContext = context;
        mInstallTime = installTime;
    }

    @Override
    public Object call() throws Exception {

        ConfigManager configManager = ConfigManager.getInstance();
        Boolean signFlag = configManager.getBoolean("sing_up_flag", false);
        // After the first run the flag is true, so later calls neither resend the event nor change
        // install_date.
        if (!signFlag) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("userid", mUserUid);
            eventValue.put("version", AppUtils.getAppVersionCode(mContext));
            AppsFlyerLib.getInstance().trackEvent(mContext, "SIGN_UP", eventValue);
            configManager.putBoolean("sing_up_flag", true);
            configManager.putLong("install_date", mInstallTime);
            configManager.applyEdits();
        }
        return null;
    }
}
