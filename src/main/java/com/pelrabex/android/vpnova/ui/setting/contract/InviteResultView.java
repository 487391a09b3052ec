package com.pelrabex.android.vpnova.ui.setting.contract;

import com.syvitia.app.framework.wl.b.Presenter;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipInvite;

public interface InviteResultView extends Presenter {
    /**
     * Command id 0 gives onInviteInfoLoaded; any other id gives onInviteInfoFailed.
     */
    interface Callback {
        void onInviteInfoLoaded(VipInvite vipInvite);
        void onInviteInfoFailed(int retCode);
    }
}
