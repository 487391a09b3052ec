/*
 * Sends stutter records from EVENT_FRAME_PATH.txt once at least 24 hours have passed since the
 * last recorded collection, in the same pattern as the click sender. shouldSend first merges the
 * file's records per view with summarize and uses the merged text as count. buildBody puts that
 * text in the body, and onSuccess stores the collection time and deletes the file.
 */
package com.syvitia.libstatistics.event;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.libstatistics.control.model.FrameEvent;
import com.syvitia.libstatistics.prefs.FileStorage;
import com.syvitia.libstatistics.prefs.PrefsHelper;
import com.syvitia.util.Logger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class FrameEventSender extends EventSender {
    public final String type = "InterfaceStutterSummary";

    //由子类根据记录事件判断是否启动发送
    public String count;
    public String time;
    public String collectDate;

    public FrameEventSender(){
    }

    @Override
    protected final String buildBody(Context context) {

        this.time = String.valueOf(System.currentTimeMillis());

        Date date = new Date(System.currentTimeMillis());
        // The body date uses yyyyMMdd, while the collectDate field set in shouldSend uses yyyy-M-d
        // HH:mm:ss for the stored timestamp.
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
            content = FileStorage.readFile(context, "EVENT_FRAME_PATH.txt");
            // count here holds the whole merged record text, not a number; an exception leaves the
            // previous value in place.
            count = summarize(context,content);
        } catch (Exception e) {
            Logger.linkLog("FrameEvent , content = " + content + " ; e.getMessage = " + e.getMessage());
        }
        if (!TextUtils.isEmpty(count)) {
            Date now = new Date(System.currentTimeMillis());
            collectDate = new SimpleDateFormat("yyyy-M-d HH:mm:ss").format(now);
            time = String.valueOf(System.currentTimeMillis());
            String lastDate = PrefsHelper.getString(context, "collect_frame_event_date", "");
            try{
                int n = FileStorage.hoursBetween(lastDate, collectDate);
                // Returns true only when at least 24 hours have passed. A negative gap, or an
                // exception from hoursBetween, falls through, makes now the new start and returns
                // false.
                if(n >= 0){
                    return n >= 24;
                }
            }catch (Exception e){
                PrefsHelper.remove(context, "collect_frame_event_date");
            }
            PrefsHelper.putString(context, "collect_frame_event_date", collectDate);
        }
        return false;
    }

    @Override
    protected final void onSuccess(Context context) {
        PrefsHelper.putString(context, "collect_frame_event_date", collectDate);
        context.deleteFile("EVENT_FRAME_PATH.txt");
    }

    @Override
    public final void onError(Context context, String message) {
    }

    // 按界面合并卡顿记录，并把合并结果写回缓存文件
    private static String summarize(Context context,String f){
        String format = "";
        // Null or empty input returns early, so count is empty, shouldSend returns false and the
        // file is not rewritten.
        if(f == null || f.equalsIgnoreCase("")){
            return format;
        }
        HashMap<String, FrameEvent> map = new HashMap<>();
        // Records are split on '+' and fields on '*' as view*frame*count. A record with fewer than
        // three fields, or with a non-integer frame or count, is skipped without notice.
        String[] tmpArray = f.split("\\+");
        for (String tmp : tmpArray) {
            String[] strs = tmp.split("\\*");
            try{
                if(strs.length > 2){
                    String viewName = strs[0];
                    int frame = Integer.parseInt(strs[1]);
                    int count = Integer.parseInt(strs[2]);
                    // Example: "home*3*2+home*5*1+list*1*1" gives one entry for home, seeded with
                    // frame 3 and count 2 and then combined with count 1 and frame 5, and one
                    // entry for list.
                    FrameEvent fe = map.get(viewName);
                    if(fe == null){
                        fe = new FrameEvent(viewName);
                        fe.aveCount = count;
                        fe.skipFrame = frame;
                        fe.eventId = viewName;
                        map.put(viewName, fe);
                    }else{
                        fe.combineFrameEvent(count, frame);
                    }
                }
            }catch (Exception e){}
        }
        StringBuilder builder = new StringBuilder();
        // HashMap iteration order is unspecified, so the order of views in the output can change
        // between runs.
        for(Map.Entry<String,FrameEvent> entry : map.entrySet()){
            builder.append(entry.getValue().toString());
        }
        format = builder.toString();

        try {
            // MODE_PRIVATE replaces the earlier contents, so later reads see one record per view
            // in FrameEvent.toString's layout.
            FileOutputStream fos = context.openFileOutput("EVENT_FRAME_PATH.txt", Context.MODE_PRIVATE);
            fos.write(format.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return format;
    }

}
