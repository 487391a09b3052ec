package com.pelrabex.android.vpnova.notification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that runs beside the VPN state notification; it is stopped with the notification when
 * the VPN disconnects.
 */
public class VpnRecordService extends Service {

    public static void stop(Context context) {
        context.stopService(new Intent(context, VpnRecordService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
