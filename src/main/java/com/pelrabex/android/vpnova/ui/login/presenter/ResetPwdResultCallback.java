package com.pelrabex.android.vpnova.ui.login.presenter;

import com.syvitia.ref.registry.RefRegistry;
import com.pelrabex.vpn.core.httprequest.TypedCallback;

public final class ResetPwdResultCallback extends TypedCallback {
    final ResetPwdPresenter presenter;

    public ResetPwdResultCallback(ResetPwdPresenter loginPresenter, RefRegistry refRegistry) {
        super(refRegistry);
        presenter = loginPresenter;
    }

    @Override
    public final void onResult(int code, String msg, Object data) {
        // Without a callback the result is dropped. Zero means success; any other code goes to
        // onResetPwdFailed unchanged. Nothing is saved here.
        if (presenter.callback != null) {
            if (code == 0) {
                presenter.callback.onResetPwdSuccess();
            } else {
                presenter.callback.onResetPwdFailed(code);
            }
        }
    }
}
