/*
 * Receives the result of the send-code request for a ResetPwdPresenter and reports only failures,
 * passing the nonzero code to onCheckFailed.
 */
package com.pelrabex.android.vpnova.ui.login.presenter;

import com.syvitia.ref.registry.RefRegistry;
import com.pelrabex.vpn.core.httprequest.TypedCallback;

public final class SendCodeCallback extends TypedCallback {
    final ResetPwdPresenter presenter;

    public SendCodeCallback(ResetPwdPresenter loginPresenter, RefRegistry refRegistry) {
        super(refRegistry);
        presenter = loginPresenter;
    }

    @Override
    public final void onResult(int code, String msg, Object data) {
        // Code 0 and a detached callback both lead to no call at all, and msg and data are never
        // read.
        if (presenter.callback != null && code != 0) {
            presenter.callback.onCheckFailed(code);
        }
    }
}
