/*
 * Builds a live event for the action a caller sets before sending. start and end go out at most
 * once per day, tracked by today's date stored in ConfigManager. back is always sent and stores
 * its send time.
 */
package com.pelrabex.vpn.core.report;

import android.content.Context;

import com.syvitia.libstatistics.event.EventSender;
import com.syvitia.util.DateUtils;
import com.pelrabex.vpn.core.module.system.ConfigManager;

public final class LiveReport extends EventSender {

    private final String type = "live";

    public String action;

    public LiveReport() {
    }

    @Override
    protected String buildBody(Context context) {
        return "type=" + type + ";action=" + action + ";" + "time=" + System.currentTimeMillis() + ";";
    }

    @Override
    public void onError(Context context, String errorMsg) {

    }

    @Override
    protected boolean shouldSend(Context context) {
        // Sends only if the stored date differs from today; a null or unknown action is never
        // sent.
        if ("start".equals(action)) {
            return !ConfigManager.getInstance().getString("live_start", "").equals(DateUtils.getTodayDate());
        }

        if ("end".equals(action)) {
            return !ConfigManager.getInstance().getString("live_end", "").equals(DateUtils.getTodayDate());
        }

        if ("back".equals(action)) {
            return true;
        }

        return false;
    }

    @Override
    protected void onSuccess(Context context) {
        if ("start".equals(action)) {
            // The date is recorded only on success, so a failed start or end report is tried again
            // the same day.
            ConfigManager.getInstance().putString("live_start", DateUtils.getTodayDate());
            ConfigManager.getInstance().commitEdits();
        } else if ("end".equals(action)) {
            ConfigManager.getInstance().putString("live_end", DateUtils.getTodayDate());
            ConfigManager.getInstance().commitEdits();
        } else if ("back".equals(action)) {
            ConfigManager.getInstance().putLong("live_back", System.currentTimeMillis());
            ConfigManager.getInstance().commitEdits();
        }
    }
}
