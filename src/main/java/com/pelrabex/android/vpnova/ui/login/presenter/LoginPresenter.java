package com.pelrabex.android.vpnova.ui.login.presenter;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.pelrabex.android.vpnova.ui.login.contract.LoginView;

public final class LoginPresenter extends BasePresenter implements  LoginView {
    /**
     * Nullable. While null, LoginResultCallback neither reports nor saves the login info.
     */
    public LoginCallback callback;

    public LoginPresenter(LoginCallback callback) {
        this.callback = callback;
    }
}
