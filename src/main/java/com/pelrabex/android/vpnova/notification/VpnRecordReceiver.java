/*
 * Handles the app's own notification-button broadcast. For ButtonId 2 it opens the main screen,
 * then collapses the status bar through reflection on the statusbar service. register builds a
 * fresh receiver on each call and registers it as not exported on API 33 and later. Other button
 * ids are only logged.
 */
package com.pelrabex.android.vpnova.notification;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.syvitia.util.Logger;
import com.pelrabex.android.vpnova.ui.main.MainLauncher;

import java.lang.reflect.Method;

public class VpnRecordReceiver extends BroadcastReceiver {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceive(Context mContext, Intent intent) {
        String action = intent.getAction();
        int buttonId = intent.getIntExtra("ButtonId", 0);
        Logger.debugLog("VpnRecordReceiver", "--onReceive buttonId: " + buttonId);
        // Only this action is acted on; ButtonId is 0 when the extra is missing, so nothing
        // happens then.
        if (action.equals("com.android.vpnova.notify.record")) {
            if (buttonId == 2) {
                MainLauncher.start(mContext);
                try {
                    //关闭状态栏
                    Object statusBarService = mContext.getSystemService("statusbar");
                    Class<?> clazz = statusBarService.getClass();
                    Method collapse;
                    // Up to API 16 the hidden method is named collapse; later releases name it
                    // collapsePanels.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                         collapse = clazz.getMethod("collapse");
                    } else {
                        collapse = clazz.getMethod("collapsePanels");
                    }
                    // Failures are ignored, so the main screen still opens when collapsing is not
                    // possible.
                    collapse.invoke(statusBarService);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * 注册广播,通知栏的点击事件
     */
    public static void register(Context context){
        VpnRecordReceiver mReceiver = new VpnRecordReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.vpnova.notify.record");
        // Maximum priority only affects ordering when the broadcast is sent as ordered.
        filter.setPriority(Integer.MAX_VALUE);
        // From API 33 a receiver of an app's own action must say it is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver,filter);
        }
    }

}
