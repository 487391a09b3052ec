/*
 * Forwards the VIP check-in reply to the presenter's view. Code 0 passes the VipSign to
 * onSignLoaded, any other code goes to onSignFailed, and nothing is delivered while the view is
 * null.
 */
package com.pelrabex.android.vpnova.ui.setting.presenter;

import com.syvitia.ref.registry.RefRegistry;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipSign;

public final class SignCallback extends TypedCallback {

    final VipSignPresenter presenter;

    public SignCallback(VipSignPresenter presenter, RefRegistry registry) {
        super(registry);
        this.presenter = presenter;
    }

    @Override
    public final void onResult(int code, String action, Object obj) {
        // The cast comes before the view check, so it runs even when the reply is dropped.
        VipSign vip = (VipSign) obj;
        if (this.presenter.view == null) {
            return;
        }
        if (code == 0) {
            this.presenter.view.onSignLoaded(vip);
        } else {
            this.presenter.view.onSignFailed(code);
        }
    }
}
