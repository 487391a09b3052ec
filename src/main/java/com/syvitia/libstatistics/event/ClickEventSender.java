/*
 * Sends the click count stored in EVENT_PATH.txt once at least 24 hours have passed since the last
 * recorded collection. shouldSend parses the count and compares the stored time with now,
 * buildBody formats the body line, and onSuccess records the new collection time and deletes the
 * file so counting starts over.
 */
package com.syvitia.libstatistics.event;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.libstatistics.prefs.FileStorage;
import com.syvitia.libstatistics.prefs.PrefsHelper;
import com.syvitia.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ClickEventSender extends EventSender {
    public final String type = "click";

    //由子类根据记录事件判断是否启动发送
    public String count;
    public String time;
    public String collectDate;

    public ClickEventSender() {
    }

    @Override
    protected final String buildBody(Context context) {

        this.time = String.valueOf(System.currentTimeMillis());

        Date date = new Date(System.currentTimeMillis());
        // This local collectDate, in yyyyMMdd form, goes into the body; the field of the same name
        // keeps the yyyy-M-d HH:mm:ss form set in shouldSend for the stored timestamp.
        String collectDate = new SimpleDateFormat("yyyyMMdd").format(date);
        String event = "type=" + this.type + ";" +
                "count=" + count + ";" +
                "date=" + collectDate + ";" +
                "time=" + this.time + ";";
        return event;
    }

    @Override
    protected final boolean shouldSend(Context context) {
        String content = "";
        try {
            content = FileStorage.readFile(context, "EVENT_PATH.txt");
            // If reading or parsing fails, the error is logged and count keeps whatever it held
            // before.
            count = FileStorage.parseCount(content);
        } catch (Exception e) {
            Logger.linkLog("ClickEvent , content = " + content + " ; e.getMessage = " + e.getMessage());
        }
        if (!TextUtils.isEmpty(count)) {
            Date now = new Date(System.currentTimeMillis());
            collectDate = new SimpleDateFormat("yyyy-M-d HH:mm:ss").format(now);
            time = String.valueOf(System.currentTimeMillis());
            String lastDate = PrefsHelper.getString(context, "collect_event_date", "");
            try{
                int n = FileStorage.hoursBetween(lastDate, collectDate);
                // A non-negative gap returns directly, and it returns true only from 24 hours on.
                // A negative gap, or an exception from hoursBetween, falls through, stores now as
                // the new start and returns false.
                if(n >= 0){
                    return n >= 24;
                }
            }catch (Exception e){
                PrefsHelper.remove(context, "collect_event_date");
            }
            PrefsHelper.putString(context, "collect_event_date", collectDate);
        }
        return false;
    }

    @Override
    public final void onError(Context context, String message) {
    }

    @Override
    protected final void onSuccess(Context context) {
        PrefsHelper.putString(context, "collect_event_date", collectDate);
        context.deleteFile("EVENT_PATH.txt");
    }

}
