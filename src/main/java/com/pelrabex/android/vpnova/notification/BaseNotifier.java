/*
 * Base for notifiers that post through a main-thread Handler and a lazily fetched
 * NotificationManager. Subclasses choose the channel id, name and importance for each notification
 * id, and showNotification creates that channel and tags the notification before posting. Handler
 * message 1 carries a Notification in obj and its id in arg1: it sets a green LED, briefly wakes
 * the screen when the keyguard is locked, then posts. An id of 0 instead clears pending message-1s
 * and resets lastTriggerTime. Message 3 cancels notification 220.
 */
package com.pelrabex.android.vpnova.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.syvitia.app.framework.compat.NotificationChannelHelper;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.Logger;

public class BaseNotifier {
    public final int baseDelay = 100;
    public final int unitStep = 1;
    private final int defaultImportance = NotificationManager.IMPORTANCE_DEFAULT;
    protected Context mContext;

    private NotificationManager notificationManager;
    private BroadcastReceiver timeChangeReceiver;
    /**
     * Reset to 0 by the time-change receiver and by a message 1 whose id is 0.
     */
    long lastTriggerTime;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 3:
                    cancelNotification(220);
                    break;
                case 1:
                    if (msg.obj != null) {
                        // A non-Notification obj ends handling without posting, and a null obj
                        // also posts nothing.
                        if (!(msg.obj instanceof Notification)) {
                            return;
                        }
                        int notificationId = msg.arg1;
                        Notification notification = (Notification) msg.obj;
                        if (notification != null) {
                            // Opaque green LED, 800 ms on and 1600 ms off; FLAG_SHOW_LIGHTS is
                            // needed for these values to be used.
                            notification.ledARGB = 0xff76ee00;
                            notification.ledOnMS = 800;
                            notification.ledOffMS = 1600;
                            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                        }

                        // Id 0 is a signal, not a real notification id: it cancels queued posts
                        // instead of showing anything.
                        if (notificationId == 0) {
                            Logger.linkDebugLog("checkAtChatActivity removeMessages1");
                            handler.removeMessages(1);
                            lastTriggerTime = 0;
                            Logger.linkDebugLog("checkAtChatActivity removeMessages2");
                        } else {
                            //wakeScreen
                            if (DeviceUtil.isKeyguardLocked(mContext)) {
                                Context context=mContext;
                                try{
                                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                                    // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and
                                    // the lock is released at once so it is not held.
                                    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                                            PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
                                    wl.acquire();
                                    wl.release();
                                } catch (Exception e) {
                                    Logger.errorLog("wakeScreen", e.getMessage());
                                }

                            }
                            if (getNotificationManager() != null) {
                                // Any Throwable from posting is logged, so a failing channel or
                                // notify call does not escape the main-thread handler.
                                try {
                                    showNotification(notificationId, notification);
                                } catch (Throwable e) {
                                    Logger.linkLog(e.getMessage());
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    public BaseNotifier(Context mContext) {
        this.mContext = mContext;
        // Any change of clock, date or time zone resets lastTriggerTime to 0.
        this.timeChangeReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                BaseNotifier.this.lastTriggerTime = 0;
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.DATE_CHANGED");
        this.mContext.registerReceiver(this.timeChangeReceiver, intentFilter);
    }

    protected final NotificationManager getNotificationManager() {
        // Fetched on first use and cached, so later calls return the same manager.
        if (notificationManager == null) {
            synchronized (this) {
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                }
            }
        }
        return notificationManager;
    }

    protected final void showNotification(int id, Notification notification) {
        NotificationManager manager = getNotificationManager();
        String channelId = getChannelId(id);
        // The channel is set up before the notification is tagged and posted.
        NotificationChannelHelper.createChannel(mContext, channelId, getChannelName(id), getChannelImportance(id));
        NotificationChannelHelper.setChannelId(notification, channelId);
        manager.notify(id, notification);
    }

    protected int getChannelImportance(int id) {
        return defaultImportance;
    }

    /**
     * Default null name and id are meant to be overridden per notification id.
     */
    protected String getChannelName(int id) {
        return null;
    }

    protected String getChannelId(int id) {
        return null;
    }

    public final void cancelNotification(int id) {
        NotificationManager notificationManager = getNotificationManager();
        // Cancelling is skipped when the system returns no manager.
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }

}
