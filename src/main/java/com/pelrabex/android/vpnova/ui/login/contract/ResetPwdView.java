package com.pelrabex.android.vpnova.ui.login.contract;

import com.syvitia.app.framework.wl.b.Presenter;

/**
 * Contract for the password reset screen; its presenter reports results through ResetPwdCallback.
 */
public interface ResetPwdView extends Presenter{

    interface ResetPwdCallback {
        void onResetPwdSuccess();

        /**
         * Called only with a nonzero code from the check step. A zero code reports nothing.
         */
        void onCheckFailed(int errorCode);

        void onResetPwdFailed(int errorCode);
    }
}
