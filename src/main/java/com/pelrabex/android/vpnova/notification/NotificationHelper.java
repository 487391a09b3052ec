/*
 * Holds one process-wide VpnStateNotifier, built lazily on the first getNotifier call, and
 * separately posts a one-off default notification that opens MainPrActivity. The singleton is
 * created once under a class lock, and the Context passed on later calls is ignored.
 * showDefaultNotification creates its own channel on API 26 and later. It posts under id 1 each
 * time, so every call replaces the previous default notification.
 */
package com.pelrabex.android.vpnova.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.syvitia.util.AppUtils;
import com.pelrabex.android.vpnova.ui.main.MainPrActivity;
import com.pelrabex.vpn.core.util.LocaleUtils;
import com.vpnova.pro.android.R;

public class NotificationHelper {
    private static NotificationHelper instance;

    private VpnStateNotifier notifier;

    private NotificationHelper(Context context) {
        notifier = new VpnStateNotifier(context);
    }

    private static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    // Locale wrapping runs only when the singleton is first created.
                    LocaleUtils.wrapContext(context);
                    instance = new NotificationHelper(AppUtils.getAppContext(context));
                }
            }
        }
        return instance;
    }

    public static void showDefaultNotification(Context context, String title, String content){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating a channel with the same id on later calls is allowed by the platform and
            // does not duplicate it.
            NotificationChannel channel = new NotificationChannel("VPNova default", "VPNova Channel", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(context, "VPNova default");
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }
        Intent mIntent = new Intent(context, MainPrActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainPrActivity to the front instead of
        // stacking a new one.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and no update flag, an existing matching PendingIntent is reused
        // unchanged.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = mBuilder.setContentTitle(title).setContentText(content);
        builder.setContentIntent(pendingIntent);
        // A tap dismisses the notification.
        builder = builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.icon);
        // The builder setters return the same object, so mBuilder already carries every setting
        // made through builder.
        Notification notification = mBuilder.build();
        // Fixed id 1, so a new call overwrites the shown default notification.
        manager.notify(1, notification);
    }

    public static VpnStateNotifier getNotifier(Context context) {
        return getInstance(context).notifier;
    }
}
