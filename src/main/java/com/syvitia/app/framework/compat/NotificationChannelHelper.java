/*
 * Creates or refreshes notification channels and sets a channel id on a Notification, both only on
 * Android O and later. createChannel keeps an existing channel only when its importance and name
 * already match. Otherwise it deletes the channel and creates a new one with private lock-screen
 * visibility and no sound or vibration. Channels above low importance also get lights, a badge and
 * Do Not Disturb bypass. setChannelId writes the notification's mChannelId field by reflection,
 * looking the field up once and caching it in a static field shared by later calls.
 */
package com.syvitia.app.framework.compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.vpnova.pro.android.R;

import java.lang.reflect.Field;

public class NotificationChannelHelper {

    private static final String TAG = "NotificationChannelHelper";

    /**
     * Channels exist only from API 26 (O); both public methods return at once on older devices.
     */
    private static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Create NotificationChannel from Android O
     */
    public static void createChannel(Context context, String id,
                                     CharSequence name, int importance) {
        if (!isOreoOrLater()) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // An empty name falls back to the app-name string resource, so name is never null in the
        // equals check below.
        if (TextUtils.isEmpty(name)) {
            name = context.getString(R.string.igg_app_name_link);
        }

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // An existing channel whose importance or name differs is deleted and built again from
        // scratch rather than edited in place.
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(id);
        if (notificationChannel != null) {
            if (notificationChannel.getImportance() == importance
                    && name.equals(notificationChannel.getName())) {
                return;
            }
            notificationManager.deleteNotificationChannel(id);
        }

        notificationChannel = new NotificationChannel(id, name, importance);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel.setSound(null, null);
        notificationChannel.setVibrationPattern(null);

        // Example: IMPORTANCE_DEFAULT (3) is above IMPORTANCE_LOW (2) and gets lights, badge and
        // DND bypass; LOW and MIN channels get none of these.
        if (importance > NotificationManager.IMPORTANCE_LOW) {
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);

            // Ignore DND
            notificationChannel.setBypassDnd(true);
        }

        notificationManager.createNotificationChannel(notificationChannel);
    }


    /**
     * Cached reflective handle for Notification.mChannelId; it stays null if the lookup throws, so
     * each later call tries the lookup again.
     */
    private static Field channelIdField;

    public static void setChannelId(Notification notification, String id) {
        if (!isOreoOrLater()) {
            return;
        }
        if (channelIdField == null) {
            try {
                channelIdField = Notification.class.getDeclaredField("mChannelId");
                channelIdField.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When the field could not be found, the notification is left unchanged.
        if (channelIdField != null) {
            try {
                channelIdField.set(notification, id);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
