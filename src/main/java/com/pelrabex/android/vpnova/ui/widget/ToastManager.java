/*
 * Shows short messages as a custom toast at the bottom, on the main thread, through one shared
 * instance. show stores the latest text, queues at most one pending display message and restarts a
 * 5 second timer. The handler inflates and shows the toast, and run, as that timer, cancels it.
 */
package com.pelrabex.android.vpnova.ui.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitia.app.framework.compat.ToastCompat;
import com.syvitia.util.AppUtils;
import com.syvitia.util.LogConfig;
import com.syvitia.util.Logger;
import com.vpnova.pro.android.R;

public class ToastManager implements Runnable {
    /**
     * Created on first use from that caller's context, turned into the app context; contexts
     * passed later are ignored.
     */
    private static volatile ToastManager instance;

    private String message;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private Toast toast;

    private ToastManager(Context context) {
        this.mContext = AppUtils.getAppContext(context);
        // On API 25 only, the context is wrapped in ToastCompat before the inflater is made from
        // it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            this.mContext = new ToastCompat(this.mContext);
        }
        this.mLayoutInflater = LayoutInflater.from(mContext).cloneInContext(mContext);
    }


    private volatile Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Blank text and the literal string null are skipped; the text is cleared only
                // after a toast is shown.
                if (message != null && !TextUtils.isEmpty(message.trim()) && !"null".equals(message)) {
                    if (toast != null) {
                        // Any toast still on screen is cancelled, so this manager shows one at a
                        // time.
                        toast.cancel();
                    }
                    if (mContext != null) {
                        View layout = mLayoutInflater.inflate(R.layout.layout_toast_msg,
                                null);
                        ((TextView) layout.findViewById(R.id.toast_text)).setText(message);
                        if (LogConfig.enabled) {
                            Logger.linkLog("PointToast: " + message);
                        }
                        toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }
                    message = null;
                }
            } catch (Exception e) {
                // 避免在handler调用导致app崩溃
            }
        }
    };

    @Override
    public void run() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private static ToastManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ToastManager.class) {
                if (instance == null) {
                    instance = new ToastManager(context);
                }
            }
        }
        return instance;
    }

    public static void show(Context context, String msg) {
        ToastManager manager = getInstance(context);
        try {
            manager.message = msg;
            // Calls made before the pending message runs only replace the text, so a burst of
            // calls shows one toast with the last text.
            if (!manager.handler.hasMessages(100)) {
                manager.handler.sendEmptyMessage(100);
            }
            // Each call pushes the cancel back, so run cancels the toast 5 s after the last call.
            manager.handler.removeCallbacks(manager);
            manager.handler.postDelayed(manager, 5000L);
        } catch (Exception e) {
        }
    }
}
