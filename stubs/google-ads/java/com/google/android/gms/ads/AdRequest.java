// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad request; loads succeed when the
// device is online, else fail with ERROR_CODE_NETWORK_ERROR.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    /** -1 when an ad loads on this device now, else the error code its load fails with. */
    static int loadResult(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? -1 : ERROR_CODE_NETWORK_ERROR;
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
