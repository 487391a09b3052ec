/*
 * Copies the isChina flag from a successful UseInfo result into ConfigManager under key_is_china,
 * but only while the presenter has a view.
 */
package com.pelrabex.android.vpnova.ui.main.presenter;

import com.syvitia.ref.registry.RefRegistry;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.model.UseInfo;

public final class UseInfoCallback extends TypedCallback {
    final VpnConnectPresenter presenter;

    public UseInfoCallback(VpnConnectPresenter presenter, RefRegistry registry) {
        super(registry);
        this.presenter = presenter;
    }

    @Override
    public final void onResult(final int code, final String desc, final Object data) {
        UseInfo mInfo = (UseInfo) data;
        if (presenter.view != null) {
            if (code == 0) {
                ConfigManager.getInstance().putBoolean("key_is_china", mInfo.isChina());
                // commitEdits persists the value just put; a non-zero code writes nothing and
                // keeps any earlier flag.
                ConfigManager.getInstance().commitEdits();
            }
        }
    }
}
