/*
 * Sends the "IGG_LAUNCH" AppsFlyer event at most once per day, as judged by
 * DateUtils.getTodayDate. The date of the last sent event is kept under the same key in
 * ConfigManager and written only after an event is sent, so a run without a usable user id leaves
 * today open for a later run.
 */
package com.pelrabex.android.vpnova.tracking;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.syvitia.util.DateUtils;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.util.NumberUtils;
import com.pelrabex.vpn.core.module.system.ConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Track the daily launch event.
 */
public final class LaunchTask implements Callable<Object> {

    @Override
    public Object call() throws Exception {
        return runLaunchCheck();
    }

    /**
     * Track the launch event if it was not tracked today.
     *
     * @return execution result, ignored and always be null.
     */
    private static Void runLaunchCheck() throws Exception {
        try {
            ConfigManager configManager = ConfigManager.getInstance();

           // Null means no launch event has been recorded yet.
           String iggLaunch = configManager.getString("IGG_LAUNCH", null);
            // A plain string comparison: any stored value other than today's date, such as an
            // older date, triggers the event.
            if(iggLaunch == null || !iggLaunch.equals(DateUtils.getTodayDate())){
                //not launch today
                AccountInfo acc = CoreHolder.getInstance().getAccountInfo();
                if(acc != null) {//Is logined account.
                    String userid =  CoreHolder.getInstance().getUserModule().getUserId();
                    // A logged-in id is used when merely non-empty; it is not checked for a
                    // positive uid the way the stored fallback is.
                    if (!TextUtils.isEmpty(userid)) {//User id is not empty.
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("userid",userid);
                        AppsFlyerLib.getInstance().trackEvent(CoreHolder.getInstance().getContext(),"IGG_LAUNCH", eventValue);
                        configManager.putString("IGG_LAUNCH", DateUtils.getTodayDate());
                        configManager.applyEdits();
                    }else {//User id is empty, use the stored one
                        // The stored fallback uid is sent only when it parses to a positive
                        // number; otherwise nothing is tracked and no date is saved.
                        String tokenUserId = ConfigManager.getInstance().getString("app_useruid", "0");
                        if(NumberUtils.parseUid(tokenUserId) > 0){
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put("userid",tokenUserId);
                            AppsFlyerLib.getInstance().trackEvent(CoreHolder.getInstance().getContext(),"IGG_LAUNCH", eventValue);
                           configManager.putString("IGG_LAUNCH", DateUtils.getTodayDate());
                            configManager.applyEdits();
                        }
                    }
                }else {//No logined account.
                    String tokenUserId = ConfigManager.getInstance().getString("app_useruid", "0");

                    if(NumberUtils.parseUid(tokenUserId) > 0){
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("userid",tokenUserId);
                        AppsFlyerLib.getInstance().trackEvent(CoreHolder.getInstance().getContext(),"IGG_LAUNCH", eventValue);
                        configManager.putString("IGG_LAUNCH", DateUtils.getTodayDate());
                        configManager.applyEdits();
                    }
                }

            }

        } catch (Exception ex) {
            // catch any exception
        }

        // Always null; exceptions above are swallowed, and the saved date stays unchanged if one
        // occurs before it is written.
        return null;
    }

}
