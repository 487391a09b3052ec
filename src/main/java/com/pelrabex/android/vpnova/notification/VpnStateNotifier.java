/*
 * Shows the ongoing VPN state notification under id 550 on a low-importance channel, using one
 * RemoteViews layout reused across updates. updateState either tears the notification down when
 * the old state is 1, or fills the layout with a state label, text color and tap action and posts
 * it through showNotification. The text color comes from isContrastEnough, which builds a
 * throwaway default notification, finds its text color and measures that color's distance from
 * black.
 */
package com.pelrabex.android.vpnova.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.pelrabex.android.vpnova.ui.main.MainPrActivity;
import com.vpnova.pro.android.R;

import java.util.LinkedList;

public final class VpnStateNotifier extends BaseNotifier {
    private RemoteViews remoteViews;

    public VpnStateNotifier(Context context) {
        super(context);
    }

    @Override
    protected final int getChannelImportance(int id) {
        return NotificationManager.IMPORTANCE_LOW;
    }

    @Override
    protected final String getChannelId(int id) {
        return "notify_record";
    }

    @Override
    protected final String getChannelName(int id) {
        return mContext.getString(R.string.setting_tiitle_notification);
    }

    public final void updateState(int oldState, int state, String cityName){
        // When the previous state is 1, the notification is cancelled, the record service stopped
        // and nothing is posted, whatever the new state is.
        if(1==oldState){
            cancelNotification(550);
            // A failure stopping the service is ignored, because the notification is already
            // cancelled.
            try{
                VpnRecordService.stop(mContext);
            }catch (Exception e){

            }
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

        // The layout is built once and reused, and each update overwrites the text and color on
        // the same views.
        if(remoteViews==null){
            remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.view_notify_vpn_shot);
        }

        //颜色对比度
        int textColor = isContrastEnough(mContext)? Color.WHITE : Color.BLACK;
        // Only the name view gets the chosen color: white when default notification text is far
        // from black, black otherwise.
        remoteViews.setInt(R.id.tv_connect_name, "setTextColor", textColor);

        // State 2 and state 1 each get their own label with the plain app name; any other state
        // gets the connected label, with a space and cityName added after the app name.
        if(state==2){
            remoteViews.setTextViewText(R.id.tv_state,mContext.getString(R.string.notification_txt_connect));
            remoteViews.setTextViewText(R.id.tv_connect_name,mContext.getString(R.string.igg_app_name_link));
        }else if(state==1){
            remoteViews.setTextViewText(R.id.tv_state,mContext.getString(R.string.index_txt_connecting));
            remoteViews.setTextViewText(R.id.tv_connect_name,mContext.getString(R.string.igg_app_name_link));
        }else{
            remoteViews.setTextViewText(R.id.tv_state,mContext.getString(R.string.notification_txt_connected));
            remoteViews.setTextViewText(R.id.tv_connect_name,mContext.getString(R.string.igg_app_name_link)+" "+cityName);
        }

        // 点击页面打开
        Intent notificationIntent = new Intent(mContext,  MainPrActivity.class);
        // FLAG_UPDATE_CURRENT updates any existing PendingIntent with request code 0 for this
        // activity rather than reusing it unchanged.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContent(remoteViews);
        NotificationCompat.Builder timedBuilder = builder.setWhen(System.currentTimeMillis());
        timedBuilder.setContentIntent(contentIntent);
        timedBuilder.setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_notice);
        Notification notification = builder.build();
        // Assignment rather than OR replaces every flag the builder set, including auto-cancel, so
        // the notification stays ongoing after a tap.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        showNotification(550,notification);
    }

    /**
     * 检查前景色与背景色在通知栏显示的对比度是否合适
     * @return true for enough
    */
    private static boolean isContrastEnough(Context context){
        // Threshold on the Euclidean RGB distance; the largest possible distance is about 441.7,
        // for white against black.
        double colorThreshold = 180.0000;
        int backColor = Color.BLACK;

        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            Notification notification = builder.build();
            int fgColor;
            // With no content view, black is assumed, which gives distance 0 and so false.
            if (notification.contentView != null) {
                int layoutId = notification.contentView.getLayoutId();
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
                // The standard title view's color is preferred when the layout has one.
                if (viewGroup.findViewById(android.R.id.title) != null) {
                    TextView title = (TextView) viewGroup.findViewById(android.R.id.title);
                    fgColor = title.getCurrentTextColor();
                } else {
                    LinkedList<ViewGroup> stack = new LinkedList<>();
                    stack.add(viewGroup);
                    fgColor = 0;
                    // Breadth-first walk over the layout. The last TextView whose color is not white
                    // wins. If none qualifies, the color stays 0.
                    while (stack.size() > 0) {
                        ViewGroup view = stack.getFirst();
                        for (int i=0; i<view.getChildCount(); ++i) {
                            if (view.getChildAt(i) instanceof ViewGroup) {
                                stack.add((ViewGroup) view.getChildAt(i));
                            } else if (view.getChildAt(i) instanceof TextView) {
                                if (((TextView)view.getChildAt(i)).getCurrentTextColor() != Color.WHITE){
                                    fgColor = ((TextView)view.getChildAt(i)).getCurrentTextColor();
                                }
                            }
                        }
                        stack.remove(view);
                    }
                }
            } else {
                fgColor = Color.BLACK;
            }

            // Forcing full alpha turns a color of 0, where no TextView qualified, into opaque
            // black, so the result is false.
            fgColor |= 0xff000000;
            int colorDiffRed = Color.red(backColor) - Color.red(fgColor);
            int colorDiffGreen = Color.green(backColor) - Color.green(fgColor);
            int colorDiffBlue = Color.blue(backColor) - Color.blue(fgColor);
            // Example: text 0xDDDDDD differs by 221 per channel, giving about 382.8, which is at
            // least 180, so true and white text. Text 0x333333 gives about 88.3, so false and
            // black text.
            return Math.sqrt(colorDiffRed * colorDiffRed + colorDiffGreen * colorDiffGreen
                            + colorDiffBlue * colorDiffBlue) >= colorThreshold;
        } catch (Exception e) {
        }
        // Any exception, such as a failed inflate, gives false and so black text.
        return false;
    }
}
