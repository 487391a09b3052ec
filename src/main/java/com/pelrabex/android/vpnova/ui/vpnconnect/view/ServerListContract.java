/*
 * Defines the server-list presenter contract and the callback that returns the flattened rows, the
 * load type and the account's time values.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect.view;

import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;

import java.util.List;

import com.syvitia.app.framework.wl.b.Presenter;

public interface ServerListContract extends Presenter {

    interface ServerListCallback {

        void onServerList(int iCode, List<VpnServerItemInfo> serverItemInfo, int type,int remain_time, int expire,int expire_time);
    }
}
