package com.pelrabex.android.vpnova.ui.login.contract;

import com.syvitia.app.framework.wl.b.Presenter;

/**
 * Contract for the login screen; results arrive through LoginCallback.
 */
public interface LoginView extends Presenter {

    interface LoginCallback {
        void onLoginSuccess();

        /**
         * Receives the nonzero result code unchanged.
         */
        void onLoginFailed(int errorCode);
    }
}
