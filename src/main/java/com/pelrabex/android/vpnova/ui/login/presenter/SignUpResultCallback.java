/*
 * Handles the sign-up request result. On code 0 it stores the returned login info, starts a
 * background sign-up tracking task with the user id and the current time, logs a registration
 * event and then reports success. Any other code goes to onSignUpFailed.
 */
package com.pelrabex.android.vpnova.ui.login.presenter;

import android.content.Context;

import bolts.Task;

import com.pelrabex.android.vpnova.tracking.FacebookTracker;
import com.pelrabex.android.vpnova.tracking.SignUpTask;

import com.syvitia.ref.registry.RefRegistry;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.module.account.model.LoginInfo;

public final class SignUpResultCallback extends TypedCallback {
    final SignUpPresenter presenter;

    public SignUpResultCallback(SignUpPresenter thirdPartyLoginPresenter, RefRegistry refRegistry) {
        super(refRegistry);
        presenter = thirdPartyLoginPresenter;
    }

    @Override
    public final void onResult(int code, String msg, Object data) {
        // The cast runs before any check, so data must be a LoginInfo or null whatever the code
        // is.
        final LoginInfo loginInfo = (LoginInfo) data;
        // Saving depends on an attached callback. A successful sign-up with no callback is dropped
        // without storing the login info.
        if(presenter.callback != null) {
            if (code == 0) {
                CoreHolder.getInstance().getUserModule().saveLogin(loginInfo);
                Context context = CoreHolder.getInstance().getContext();
                // The task runs off the calling thread, but its timestamp is taken here, when the
                // result arrives.
                Task.callInBackground(new SignUpTask(loginInfo.uid, context, System.currentTimeMillis()));
                FacebookTracker.logRegistration(context);
                // Success is reported last, after saving and tracking, so a listener already finds
                // the login stored.
                presenter.callback.onSignUpSuccess();
            } else {
                presenter.callback.onSignUpFailed(code);
            }
        }
    }
}
