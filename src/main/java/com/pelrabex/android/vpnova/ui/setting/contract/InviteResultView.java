package com.pelrabex.android.vpnova.ui.setting.contract;

import com.syvitia.app.framework.wl.b.Presenter;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipInvite;

public interface InviteResultView extends Presenter {
    /**
     * Command id 0 gives onInviteAccepted; any other id gives onInviteAcceptFailed.
     */
    interface Callback {
        void onInviteAccepted(VipInvite vipInvite);
        void onInviteAcceptFailed(int retCode);
    }
}
