/*
 * Pause, resume and destroy callbacks, plus a mutable holder for an integer error code.
 */
package com.google.android.gms.ads.mediation;

public interface MediationLifecycle {

    void onPause();

    void onResume();

    void onDestroy();

    final class ErrorInfo {
        public int errorCode;
    }
}
