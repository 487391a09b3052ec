/*
 * Initialises the Facebook SDK and logs registration and launch events to it, each after a delay
 * from nextThrottleDelay. The delayed work runs on the UI thread through bolts. Both events go
 * through LogEventTask, which initialises the SDK if needed, lazily creates the shared
 * facebookLogger and sends the event with an "igg_id" parameter.
 */
package com.pelrabex.android.vpnova.tracking;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.syvitia.util.AppUtils;
import com.syvitia.util.Logger;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.util.NumberUtils;
import com.pelrabex.vpn.core.module.system.ConfigManager;

/**
 * Facebook event track.
 */
public final class FacebookTracker {

    /**
     * Stays null until the first event, then is created once and reused by every later event.
     */
    public static AppEventsLogger facebookLogger;

    /**
     * Shared by all three entry points: calls arriving within a second of the previous call get
     * growing delays.
     */
    private static int throttleCount = 0;
    private static long lastCallTime = 0;

    /**
     * Initialize Facebook's SDK.
     *
     * @param context Application context for initialization.
     */
    public static void initFacebook(final Context context) {
        long delay = nextThrottleDelay();
        Task.delay(delay).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                try {
                    final Context appContext = AppUtils.getAppContext(context);
                    if (!FacebookSdk.isInitialized()) {
                        FacebookSdk.sdkInitialize(appContext);
                    }
                    // activateApp needs an Application; any other context makes the cast throw,
                    // which the catch logs like other SDK errors.
                    AppEventsLogger.activateApp((Application) appContext);
                } catch (Throwable ex) {
                    Logger.errorLog("Fb", ex.toString());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, null);
    }

    /**
     * Report user registration event to Facebook.
     *
     * @param context context
     */
    public static void logRegistration(final Context context) {
        long delay = nextThrottleDelay();
        Task.delay(delay).continueWith(new LogEventTask(context, "fb_mobile_complete_registration"), Task.UI_THREAD_EXECUTOR, null);
    }

    /**
     * Report app launch event to FB.
     *
     * @param context context
     */
    public static void logAppLaunch(final Context context) {
        long delay = nextThrottleDelay();
        Task.delay(delay).continueWith(new LogEventTask(context, "app_launch"), Task.UI_THREAD_EXECUTOR, null);
    }

    /**
     * With calls at 0, 300, 600 and 2000 ms, the first sees a huge gap and gets 0, the next two
     * get 1000 and 2000 ms, and the last, 1400 ms after its predecessor, resets the count and gets
     * 0. The gap is measured between calls, not between runs of the delayed work.
     */
    private static long nextThrottleDelay() {
        long now = System.currentTimeMillis();
        long throttleInterval = now - lastCallTime;
        long throttleDelay = 0;
        if (throttleInterval < 1000) {
            throttleCount++;
            // Space out calls made within a second of the previous one
            throttleDelay = 1000 * throttleCount;
        } else {
            throttleCount = 0;
        }

        lastCallTime = System.currentTimeMillis();
        return throttleDelay;
    }

    private static final class LogEventTask implements Continuation<Void, Object> {

        private Context mContext;
        private String eventName;

        public LogEventTask(Context context, String eventName) {
            mContext = context;
            this.eventName = eventName;
        }

        @Override
        public Object then(Task<Void> task) throws Exception {
            Context appContext = AppUtils.getAppContext(mContext);
            // Initialises the SDK here as well, since an event may run before initFacebook's
            // delayed work or without it.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(appContext);
            }

            final String userid = CoreHolder.getInstance().getUserModule().getUserId();
            if(facebookLogger == null){
                facebookLogger = AppEventsLogger.newLogger(appContext);
            }

            // Uses the current user's id when it parses to a positive number, else the stored
            // "app_useruid"; when neither is positive the event is dropped. There is no catch
            // here, so an exception ends up in the continuation's task.
            if(!TextUtils.isEmpty(userid) && NumberUtils.parseUid(userid) > 0){
                Bundle params = new Bundle();
                params.putLong("igg_id", NumberUtils.parseIggId(userid));
                facebookLogger.logEvent(eventName, params);
            }else {
                String tokenUserId = ConfigManager.getInstance().getString("app_useruid", "0");
                if(NumberUtils.parseUid(tokenUserId) > 0){
                    Bundle params = new Bundle();
                    params.putLong("igg_id", NumberUtils.parseIggId(tokenUserId));
                    facebookLogger.logEvent(eventName, params);
                }
            }
            return null;
        }
    }
}
