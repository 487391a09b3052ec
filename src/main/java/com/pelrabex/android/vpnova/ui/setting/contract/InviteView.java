package com.pelrabex.android.vpnova.ui.setting.contract;

import com.syvitia.app.framework.wl.b.Presenter;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipInvite;

public interface InviteView extends Presenter {
    /**
     * Command id 0 gives onCodeAccepted; any other id gives onCodeFailed.
     */
    interface Callback {
        void onCodeFailed(int retCode);

        void onCodeAccepted(VipInvite vipInvite);
    }
}
