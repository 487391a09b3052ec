package com.pelrabex.android.vpnova.tracking;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.util.NumberUtils;
import com.pelrabex.vpn.core.module.system.ConfigManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Track the user day 2 retention event.
 */
public final class Day2RetentionTask implements Callable<Object> {

    @Override
    public Object call() throws Exception {
        return runRetentionCheck();
    }

    /**
     * Run day 2 retention check and track Day 2 event if eligible.
     *
     * @return execution result, ignored and always be null.
     */
    private static Void runRetentionCheck() throws Exception {
        // Every failure is swallowed, and the task always returns null.
        try {
            ConfigManager configManager = ConfigManager.getInstance();

            // install_date is written by SignUpTask, and until then it defaults to 0.
            long installDate = configManager.getLong("install_date", 0L);
            boolean day2RetentionFlag = configManager.getBoolean("day_second_retention", false);

            Date oldDate = new Date(installDate);
            // The check passes only when today is the calendar day after the install day, e.g.
            // installed on Dec 31 and run on Jan 1.
            Date newDate = new Date(System.currentTimeMillis());

            // Not tracked yet and today is the day after the install date.
            if (!day2RetentionFlag && AppsFlyerTracker.daysBetween(newDate, oldDate) > 0 && (AppsFlyerTracker.daysBetween(newDate, oldDate) <= 1)) {

                // A logged-in user id is sent as is, without a parseUid check. The stored
                // "app_useruid" fallback must parse above 0.
                AccountInfo acc = CoreHolder.getInstance().getAccountInfo();
                if(acc != null) {//Is logined account.
                    String userid =  CoreHolder.getInstance().getUserModule().getUserId();
                    if (!TextUtils.isEmpty(userid)) {//User id is not empty.
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("userid",userid);
                        AppsFlyerLib.getInstance().trackEvent(CoreHolder.getInstance().getContext(),"DAY2_RETENTION", eventValue);
                        // "day_second_retention" is set only after an event is sent. A run with no
                        // usable id leaves it unset, so a later run on the same day can still
                        // send.
                        configManager.putBoolean("day_second_retention", true);
                        configManager.applyEdits();
                    } else {//User id is empty, use the stored one

                        String tokenUserId = ConfigManager.getInstance().getString("app_useruid", "0");

                        if(NumberUtils.parseUid(tokenUserId) > 0){
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put("userid",tokenUserId);
                            AppsFlyerLib.getInstance().trackEvent(CoreHolder.getInstance().getContext(),"DAY2_RETENTION", eventValue);
                            configManager.putBoolean("day_second_retention", true);
                            configManager.applyEdits();
                        }
                    }
                }else {//No logined account.
                    String tokenUserId = ConfigManager.getInstance().getString("app_useruid", "0");
                    if(NumberUtils.parseUid(tokenUserId) > 0){
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("userid",tokenUserId);
                        AppsFlyerLib.getInstance().trackEvent(CoreHolder.getInstance().getContext(),"DAY2_RETENTION", eventValue);
                        configManager.putBoolean("day_second_retention", true);
                        configManager.applyEdits();
                    }
                }
            }

        } catch (Exception ex) {
            // catch any exception
        }

        return null;
    }

}
