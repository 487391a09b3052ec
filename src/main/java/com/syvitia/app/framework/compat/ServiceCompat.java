/*
 * Base Service whose final onBind always returns null, so no subclass can return a binder.
 */
package com.syvitia.app.framework.compat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServiceCompat extends Service {

    private static final String TAG = "ServiceCompat";

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

}
