/*
 * Stores a successful BannerInfo result on the presenter while a view is attached.
 */
package com.pelrabex.android.vpnova.ui.main.presenter;

import com.syvitia.ref.registry.RefRegistry;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.module.vpnconnect.model.BannerInfo;

public final class BannerCallback extends TypedCallback {
    final VpnConnectPresenter presenter;

    public BannerCallback(VpnConnectPresenter presenter, RefRegistry registry) {
        super(registry);
        this.presenter = presenter;
    }

    @Override
    public final void onResult(final int code, final String desc, final Object data) {
        BannerInfo mInfo = (BannerInfo) data;
        if (presenter.view != null) {
            // A non-zero code or null data leaves the earlier banner untouched, and nothing is
            // pushed to the view here.
            if (code == 0 && mInfo != null) {
                presenter.banner = mInfo;
            }
        }
    }
}
