package com.pelrabex.android.vpnova.ui.login.presenter;

import com.syvitia.ref.registry.RefRegistry;
import com.pelrabex.vpn.core.httprequest.TypedCallback;

public final class LoginResultCallback extends TypedCallback {
    final LoginPresenter presenter;

    public LoginResultCallback(LoginPresenter loginPresenter, RefRegistry refRegistry) {
        super(refRegistry);
        presenter = loginPresenter;
    }

    @Override
    public final void onResult(int code, String msg, Object data) {
        // Without a callback the result is dropped. Zero means success; any other code goes to
        // onLoginFailed unchanged. Nothing is saved here.
        if (presenter.callback != null) {
            if (code == 0) {
                presenter.callback.onLoginSuccess();
            } else {
                presenter.callback.onLoginFailed(code);
            }
        }
    }
}
