/*
 * Declares the sign-up screen contract, whose callback reports either success or a failure error
 * code.
 */
package com.pelrabex.android.vpnova.ui.login.contract;

import com.syvitia.app.framework.wl.b.Presenter;

public interface SignUpView extends Presenter{

    interface SignUpCallback {
        void onSignUpSuccess();

        void onSignUpFailed(int errorCode);
    }
}
