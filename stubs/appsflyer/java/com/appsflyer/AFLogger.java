// Stand-in for the AppsFlyer SDK's logger (com.appsflyer): writes to the Android log.
package com.appsflyer;

import android.util.Log;

public final class AFLogger {
    public static void afInfoLog(String message) {
        Log.i("AppsFlyer", message);
    }
}
