package com.pelrabex.android.vpnova.ui.login.contract;

import com.syvitia.app.framework.wl.b.Presenter;

/**
 * Contract for third-party login; results arrive through ThirdPartyLoginCallback.
 */
public interface ThirdPartyLoginView extends Presenter{

    interface ThirdPartyLoginCallback {
        void onThirdPartyLoginSuccess();

        /**
         * Receives the nonzero result code unchanged.
         */
        void onThirdPartyLoginFailed(int errorCode);
    }
}
