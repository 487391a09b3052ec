package com.pelrabex.android.vpnova.ui.login.contract;

import com.syvitia.app.framework.wl.b.Presenter;

/**
 * Contract for the login screen; its presenter reports results through LoginCallback.
 */
public interface LoginView extends Presenter{

    interface LoginCallback {
        void onLoginSuccess();

        /**
         * Called only with a nonzero code from the check step. A zero code reports nothing.
         */
        void onCheckFailed(int errorCode);

        void onLoginFailed(int errorCode);
    }
}
