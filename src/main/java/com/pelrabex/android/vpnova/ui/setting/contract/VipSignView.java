/*
 * Callback contract for sign-in data: the VipSign model on success, or the server's return code on
 * failure.
 */
package com.pelrabex.android.vpnova.ui.setting.contract;

import com.syvitia.app.framework.wl.b.Presenter;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipSign;

public interface VipSignView extends Presenter {
    interface Callback {
        void onSignLoaded(VipSign vipSign);

        void onSignFailed(int retCode);
    }
}
