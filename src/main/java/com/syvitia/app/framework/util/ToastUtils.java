/*
 * Shows toasts from any thread by going through a handler on the main looper. The text is passed
 * in the static message field and the duration as the message's what. A runnable cancels the toast
 * 5 seconds after the last request. setContext must be called first, or nothing is shown.
 */
package com.syvitia.app.framework.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.syvitia.app.framework.compat.ToastCompat;
import com.syvitia.util.DisplayUtil;
import com.syvitia.util.LogConfig;
import com.syvitia.util.Logger;

public final class ToastUtils {

    private volatile static Handler    handler;

    private static Context          context;
    private static String           message;
    private static Toast            toast;
    /**
     * When true, messages are still logged but no toast is made.
     */
    private static volatile boolean hidden;

    public static void setContext(Context context) {
        ToastUtils.context = context;
    }

    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        }
    };

    static {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Null, blank or literal "null" text is dropped before any toast is made.
                if (message == null || TextUtils.isEmpty(message.trim()) || "null".equals(message)) {
                    return;
                }

                int duration = msg.what;

                // The previous toast is cancelled, so only one is on screen at a time.
                if (toast != null) {
                    toast.cancel();
                }

                if (context != null) {
                    if (LogConfig.enabled) {
                        Logger.linkLog("ToastUtil: " + message);
                    }

                    if (!hidden) {
                        // Only API 25 builds the toast through ToastCompat.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                            final ToastCompat toastContext = new ToastCompat(context);
                            toast = Toast.makeText(toastContext, message, duration);
                            toastContext.toast = toast;
                        } else {
                            toast = Toast.makeText(context, message, duration);
                        }
                        // Placed at the bottom with an 8dp offset.
                        toast.setGravity(Gravity.BOTTOM, 0, DisplayUtil.dp2px(8f));
                        toast.show();
                    }
                }
            }
        };
    }

    private static void showToastInternal(String message, int duration) {
        // The pending hide is removed before it is posted again, so each new toast gets the full 5
        // seconds.
        handler.removeCallbacks(hideRunnable);
        // Read later by the handler, so if two calls land before it runs, both toasts show the
        // later text.
        ToastUtils.message = message;
        // The duration becomes msg.what: Toast.LENGTH_SHORT is 0 and LENGTH_LONG is 1.
        handler.sendEmptyMessage(duration);
        handler.postDelayed(hideRunnable, 5000);
    }

    public static void showResToast(int resId, int duration) {
        // Without a context, resource toasts are dropped here, since the id can't be resolved.
        if (context != null) {
            showToastInternal(context.getString(resId), duration);
        }
    }

    public static void showTextToast(String message) {
        showToastInternal(message, Toast.LENGTH_SHORT);
    }

    public static void showShortResToast(int text) {
        showResToast(text, Toast.LENGTH_SHORT);
    }
}
