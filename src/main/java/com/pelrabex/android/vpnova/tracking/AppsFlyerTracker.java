/*
 * Starts the AppsFlyer SDK, reports purchases to it, and offers the calendar day difference that
 * Day2RetentionTask uses. initAppsFlyer maps the saved UI language to an id, registers a listener
 * that stores the attribution channel in ConfigManager, then starts tracking. trackPurchase
 * resolves a user id first and sends the event from a background task.
 */
package com.pelrabex.android.vpnova.tracking;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import bolts.Task;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.syvitia.util.AppUtils;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.util.NumberUtils;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.vpnova.pro.android.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * AppsFlyerTracker handles the AppsFlyer event logging tasks.
 */
public final class AppsFlyerTracker {

    /**
     * Initialize AppsFlyer SDK.
     *
     * @param context Application context for initialization.
     */
    public static void initAppsFlyer(Context context) {

        // An empty default means no saved language, which matches no key and so selects index 0.
        String savedLanguage = ConfigManager.getInstance().getString("language", "");

        String[] language_key = context.getResources().getStringArray(R.array.language_key);
        String[] language_value = context.getResources().getStringArray(R.array.af_language_iggid);

        // Stays 0 when no key matches, so the first entry of af_language_iggid is the default; the
        // value array needs an entry at every index of the key array.
        int index = 0;

        for(int i = 0; i < language_key.length; i ++){
            if(language_key[i].equals(savedLanguage)){
                index = i;
                break;
            }
        }

        String languageId = language_value[index];

        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Prefers "media_source"; "af_message" is read only when that key is absent, not
                // when its value is empty.
                String channelKey = "media_source";
                if (!conversionData.containsKey(channelKey)) {
                    channelKey = "af_message";
                }

                String channel = conversionData.get(channelKey);
                // A missing or empty channel leaves any previously stored "app_channel" unchanged.
                if (!TextUtils.isEmpty(channel)) {
                    ConfigManager configManager = ConfigManager.getInstance();
                    configManager.putString("app_channel", channel);
                    configManager.commitEdits();
                }
            }
        };

        AFLogger.afInfoLog(String.format("Initializing AppsFlyer SDK: (v%s.%s)", "4.8.2", "343"));
        appsFlyer.init("YOUR_APPSFLYER_DEV_KEY", conversionListener, context);

        JSONObject object = new JSONObject();
        try {
            object.put("g_id", languageId);
            object.toString();
        } catch (Exception e){

        }

        Context appContext = AppUtils.getAppContext(context);
        // Tracking is started only when the resolved context is an Application; otherwise the SDK
        // is initialised but startTracking is not called here.
        if (appContext instanceof Application) {
            AppsFlyerLib.getInstance().startTracking((Application) appContext);
        }
    }

    /**
     * Report purchase event to AppsFlyer.
     *
     * @param context context
     * @param price purchase price
     * @param contentType purchased product content type
     * @param contentId purchased product id
     * @param currency product's currency, e.g. USD
     */
    public static void trackPurchase(final Context context, final float price, final String contentType, final String contentId, final String currency) {
        try {
            String userId = CoreHolder.getInstance().getUserModule().getUserId();
            // Falls back to the stored "app_useruid" only when the id is empty; a non-empty id
            // that does not parse to a positive number is not replaced and ends the method below.
            if (TextUtils.isEmpty(userId)) {
                userId = ConfigManager.getInstance().getString("app_useruid", "0");
            }
            if (NumberUtils.parseUid(userId) <= 0) {
                return;
            }

            final String effectiveUserId = userId;
            final Context appContext = AppUtils.getAppContext(context);

            // The try covers only the lookups made here; the callable runs later on a background
            // thread, and its outcome stays in the returned Task, which is not kept.
            Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put("af_revenue", price);
                    eventValue.put("af_content_type", contentType);
                    // A missing content id is replaced by the user id, and a missing currency by
                    // "USD".
                    eventValue.put("af_content_id", TextUtils.isEmpty(contentId) ? effectiveUserId : contentId);
                    eventValue.put("af_currency", TextUtils.isEmpty(currency) ? "USD" : currency);
                    AppsFlyerLib.getInstance().trackEvent(appContext, "af_purchase", eventValue);
                    return null;
                }
            });
        } catch (Exception ex) {
            // catch any exception
        }
    }

    /**
     * Returns first minus second in calendar days of the default time zone, so the time of day is
     * ignored. For example, 23:59 on Dec 31 as second and 00:01 on Jan 1 as first give 1.
     */
    public static int daysBetween(Date first, Date second) {
        // Each date is shifted by the zone and daylight offsets in force at its own instant, then
        // divided by whole days, giving a local day number. In UTC+8, 00:01 on Jan 1 local is
        // 16:01 UTC on Dec 31; adding 8 hours moves it back to Jan 1 before dividing.
        Calendar cal = Calendar.getInstance();
        cal.setTime(first);
        long dayFirst = (cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS;

        cal.setTime(second);
        long daySecond = (cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS;

        // The result is negative when first falls on an earlier day than second.
        return (int) (dayFirst - daySecond);
    }

}
