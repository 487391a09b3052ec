package com.pelrabex.android.vpnova.ui.login.presenter;

import com.syvitia.ref.registry.RefRegistry;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.module.account.model.LoginInfo;

public final class LoginResultCallback extends TypedCallback {
    final LoginPresenter presenter;

    public LoginResultCallback(LoginPresenter signUpPresenter, RefRegistry refRegistry) {
        super(refRegistry);
        presenter = signUpPresenter;
    }

    @Override
    public final void onResult(int code, String msg, Object data) {
        // The cast runs before any check, so data must be a LoginInfo or null even when the code
        // is nonzero.
        LoginInfo loginInfo = (LoginInfo) data;
        // Login info is saved only on success and only while a callback is attached. With none,
        // even a successful login is not persisted.
        if (presenter.callback != null) {
            if (code == 0) {
                CoreHolder.getInstance().getUserModule().saveLogin(loginInfo);
                presenter.callback.onLoginSuccess();
            } else {
                presenter.callback.onLoginFailed(code);
            }
        }
    }
}
