package com.pelrabex.android.vpnova.ui.login.presenter;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.pelrabex.android.vpnova.ui.login.contract.SignUpView;

public final class SignUpPresenter extends BasePresenter implements SignUpView {
    /**
     * Nullable. While null, sign-up results are neither reported nor saved.
     */
    public SignUpCallback callback;

    public SignUpPresenter(SignUpCallback callback) {
        this.callback = callback;
    }

}
