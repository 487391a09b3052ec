package com.vpnova.android.ssvpn.core;

import android.content.Intent;
import android.net.VpnService;

/**
 * Stand-in for the VPN engine's service (com.vpnova.android.ssvpn). It keeps the members the app
 * calls: the running instance, the running flag and dispose. It tunnels no packets.
 */
public class LocalVpnService extends VpnService {
    public static LocalVpnService Instance;
    public static boolean IsRunning;

    @Override
    public void onCreate() {
        super.onCreate();
        Instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IsRunning = true;
        return START_STICKY;
    }

    /**
     * Stops the engine; with stopSelf the service ends too.
     */
    public void dispose(boolean stopSelf) {
        IsRunning = false;
        if (stopSelf) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        IsRunning = false;
        if (Instance == this) {
            Instance = null;
        }
        super.onDestroy();
    }
}
