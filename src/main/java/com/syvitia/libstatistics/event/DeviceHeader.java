/*
 * Collects the device and identity fields that EventSender writes into each report header. load
 * refreshes one shared instance from FileStorage, DeviceUtil, AppUtils and the OS release on every
 * call and returns that same object. type and os are fixed, and checksum is left for the caller to
 * fill in.
 */
package com.syvitia.libstatistics.event;

import android.content.Context;
import android.os.Build;

import com.syvitia.libstatistics.prefs.FileStorage;
import com.syvitia.util.AppUtils;
import com.syvitia.util.DeviceUtil;

public final class DeviceHeader {
    String type = "head";
    String appId;
    String deviceId;
    int version;

    String down;
    String userId;
    String os = "android";
    String lang;
    String sysVersion;
    String checksum;
    String snId;
    String ip;

    static DeviceHeader instance = new DeviceHeader();

    private DeviceHeader() {
    }

    public static DeviceHeader load(Context context) {
        instance.appId = FileStorage.getAppId(context);
        instance.userId = FileStorage.getUserId(context);
        instance.snId = FileStorage.getSnId(context);
        instance.down = FileStorage.getChannel(context);
        instance.lang = FileStorage.getLanguage(context);
        instance.deviceId = DeviceUtil.getDeviceUuid(context);
        instance.version = AppUtils.getAppVersionCode(context);
        instance.ip = FileStorage.getIp(context);
        instance.sysVersion = Build.VERSION.RELEASE;
        return instance;
    }
}
