package com.pelrabex.android.vpnova.ui.login.presenter;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.pelrabex.android.vpnova.ui.login.contract.ThirdPartyLoginView;

public final class ThirdPartyLoginPresenter extends BasePresenter implements ThirdPartyLoginView {
    /**
     * Nullable. While null, third-party results are neither reported nor saved.
     */
    public ThirdPartyLoginCallback callback;

    public ThirdPartyLoginPresenter(ThirdPartyLoginCallback callback) {
        this.callback = callback;
    }

}
