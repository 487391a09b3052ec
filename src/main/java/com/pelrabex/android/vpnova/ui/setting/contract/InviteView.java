package com.pelrabex.android.vpnova.ui.setting.contract;

import com.syvitia.app.framework.wl.b.Presenter;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipInvite;

public interface InviteView extends Presenter {
    /**
     * Command id 0 gives onInviteLoaded; any other id gives onInviteFailed.
     */
    interface Callback {
        void onInviteFailed(int retCode);

        void onInviteLoaded(VipInvite vipInvite);
    }
}
