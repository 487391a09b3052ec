/*
 * Process-wide singleton that holds the statistics identity (url, app id, language, channel, user,
 * sn id, ip and device id) and records events. The setters persist fields through PrefsHelper. The
 * check methods refill a missing user, sn id or ip from preferences. onEvent proceeds only when
 * all three checks pass; it counts the event in EventController's shared eventCounts map under
 * that map's lock, then hands a route event to EventController. mContext must be assigned first,
 * because these paths pass it to preferences or to the controller.
 */
package com.syvitia.libstatistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.libstatistics.config.StatConfig;
import com.syvitia.libstatistics.control.EventController;
import com.syvitia.libstatistics.event.EventSender;
import com.syvitia.libstatistics.prefs.PrefsHelper;
import com.syvitia.util.Logger;

public final class StatAgent {
    public Context mContext;

    public String url;
    public String appId;
    public String language;
    public String channel;

    private String userId;
    private String snId;
    public String ip;
    public String deviceId;

    /**
     * Created eagerly when the class loads; the constructor is private, so this is the only
     * instance that gets created.
     */
    public static StatAgent instance = new StatAgent();
    public static StatAgent getInstance() {
        return instance;
    }

    private StatAgent() {
    }

	/**
	 * Requires mContext to be set, but the early return happens only when StatConfig.debugMode is on.
	 */
	public final void setUserId(String userId) {
        if (mContext == null && StatConfig.debugMode) {
            Log.e("IGGAgent", "Must Transfer IGGAgent.init(Context mContext, String url, String language, String channel) before this");
            return;
        }
        this.userId = userId;
        saveConfig(mContext);
        if (StatConfig.debugMode) {
            Log.e("IGGAgent", "Bind userIdentifier success ");
        }
    }

    /**
     * Follows setUserId: it stores snId, then rewrites every non-empty field through saveConfig.
     */
    public final void setSnId(String snId) {
        if (mContext == null && StatConfig.debugMode) {
            Log.e("IGGAgent", "Must Transfer IGGAgent.init(Context mContext, String url, String language, String channel) before this");
            return;
        }
        this.snId = snId;
        saveConfig(mContext);
        if (StatConfig.debugMode) {
            Log.e("IGGAgent", "Bind userIdentifier success ");
        }
    }

    public final void checkUserId() throws Exception {
        if (mContext == null && StatConfig.debugMode) {
            Log.e("IGGAgent", "Must Transfer IGGAgent.init(Context mContext, String mUrl, String language, String mChannel) before this");
            throw new Exception();
        }
        // An empty field is refilled from preferences; because the fallback is "0", the exception
        // is thrown only when an empty string was stored under userId.
        if (TextUtils.isEmpty(userId)) {
            userId = PrefsHelper.getString(mContext, "userId", "0");
            if (TextUtils.isEmpty(userId)) {
                Log.e("IGGAgent", "Must Transfer IGGAgent.bindUserIdentifier(String userid) before this");
                throw new Exception();
            }
        }
    }
    public final void checkSnId() throws Exception {
        if (mContext == null && StatConfig.debugMode) {
            Log.e("IGGAgent", "Must Transfer IGGAgent.init(Context mContext, String mUrl, String language, String mChannel) before this");
            throw new Exception();
        }
        if (TextUtils.isEmpty(snId)) {
            snId = PrefsHelper.getString(mContext, "snId", "0");
            if (TextUtils.isEmpty(snId)) {
                Log.e("IGGAgent", "Must Transfer IGGAgent.bindSnIdentifier(String snId) before this");
                throw new Exception();
            }
        }
    }
    public final void checkIp() throws Exception {
        if (mContext == null && StatConfig.debugMode) {
            Log.e("IGGAgent", "Must Transfer IGGAgent.init(Context mContext, String mUrl, String language, String mChannel) before this");
            throw new Exception();
        }
        if (TextUtils.isEmpty(ip)) {
            ip = PrefsHelper.getString(mContext, "ip", "0.0.0.0");
            if (TextUtils.isEmpty(ip)) {
                Log.e("IGGAgent", "Must Transfer IGGAgent.bindUserIdentifier(String userid) before this");
                throw new Exception();
            }
        }
    }

    /**
     * Writes only non-empty fields, so clearing a field in memory leaves its earlier stored value
     * in place. A missing url is logged, but the other fields are still written. The parameter,
     * not the field, supplies the context.
     */
    public final void saveConfig(Context mContext) {
        if (!TextUtils.isEmpty(appId)) {
            PrefsHelper.putString(mContext, "app_id", appId);
        }
        if (!TextUtils.isEmpty(url)) {
            Logger.debugLog("IGGAgent", "setUrl, cache = " + url);
            PrefsHelper.putString(mContext, "url", url);
        } else {
            Log.e("IGGAgent", "URL = null , you must init it");
        }

        if (!TextUtils.isEmpty(userId)) {
            PrefsHelper.putString(mContext, "userId", userId);
        }
        if (!TextUtils.isEmpty(snId)) {
            PrefsHelper.putString(mContext, "snId", snId);
        }
        if (!TextUtils.isEmpty(channel)) {
            PrefsHelper.putString(mContext, "channel", channel);
        }

        if (!TextUtils.isEmpty(language)) {
            PrefsHelper.putString(mContext, "language", language);
        }
        if (!TextUtils.isEmpty(ip)) {
            PrefsHelper.putString(mContext, "ip", ip);
        }
    }

    String defaultEventCodeA = "09000001";
    String defaultEventCodeB = "09000002";
    public String eventCodeA = defaultEventCodeA;
    public String eventCodeB = defaultEventCodeB;

    /**
     * Any failed check drops the event silently, with nothing counted or routed.
     */
    public final void onEvent(String eventId) {
        try {
            checkUserId();
            checkIp();
            checkSnId();
        } catch (Exception e) {
            return;
        }
        EventController controller = EventController.getInstance();
        Context context = this.mContext;
        // 按事件累计次数，事件种类或单个次数过多时写入缓存
        synchronized (controller.eventCounts) {
            // Example: the sixth call for one id raises its count to 6 and triggers a save, and
            // once five distinct ids are in the map, any call triggers a save. An empty id is not
            // counted but can still trigger the size check.
            int count = 0;
            if (!TextUtils.isEmpty(eventId)) {
                if (controller.eventCounts.get(eventId) != null) {
                    count = controller.eventCounts.get(eventId).intValue();
                }
                count++;
                controller.eventCounts.put(eventId, count);
            }
            if (controller.eventCounts.size() >= 5 || count > 5) {
                controller.saveEventCounts(context);
            }
        }
        // Runs after the lock is released and also for empty ids, so every event that passed the
        // checks is routed.
        EventController.getInstance().addRouteEvent(this.mContext, eventId);
    }

    /**
     * Skips the identity checks that onEvent(String) performs and leaves the counts untouched.
     */
    public final void onEventRoute(String eventId) {
        EventController.getInstance().addRouteEvent(mContext, eventId);
    }

    public final void flush() {
        // Holds the routeEvents lock while saving, so code that locks the same list cannot append
        // in the middle of a save.
        synchronized (EventController.getInstance().routeEvents) {
            EventController.getInstance().saveRouteEvents(mContext);
        }
    }

    /**
     * The sender runs only when all three checks pass; exceptions from the checks or from send are
     * swallowed.
     */
    public final void onEvent(EventSender eventSender) {
        try {
            checkUserId();
            checkIp();
            checkSnId();
            eventSender.send(mContext);
        } catch (Exception e) {
        }
    }

}
