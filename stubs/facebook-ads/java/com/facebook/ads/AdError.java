// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): why an ad did not load.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdError {
    public static final AdError NETWORK_ERROR = new AdError(1000, "Network Error");

    public final int errorCode;
    public final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** The load result of an ad: null (loaded) when the device is online, else NETWORK_ERROR. */
    static AdError loadResult(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? null : NETWORK_ERROR;
    }
}
