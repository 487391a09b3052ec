/*
 * Row actions the click handlers raise: select a server, insert a parent's children, or remove
 * them.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect.adapter.listener;

import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;

public interface ServerItemActionListener {
    void onItemClick(VpnServerItemInfo vpnServerItemInfo);

    void onItemExpand(VpnServerItemInfo vpnServerItemInfo);

    void onItemCollapse(VpnServerItemInfo vpnServerItemInfo);
}
