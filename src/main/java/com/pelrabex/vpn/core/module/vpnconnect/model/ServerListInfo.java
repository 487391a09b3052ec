/*
 * Result of VpnConnectApi.loadServerLists. It adds a server list and a WealthInfo to the fields
 * inherited from CodeModel.
 */
package com.pelrabex.vpn.core.module.vpnconnect.model;

import java.util.List;

public class ServerListInfo extends CodeModel {
    private List<VpnServerInfo> data;
    private WealthInfo wealth;

    public WealthInfo getWealth() {
        return wealth;
    }

    public void setWealth(WealthInfo wealth) {
        this.wealth = wealth;
    }

    public List<VpnServerInfo> getData() {
        return data;
    }

    public void setData(List<VpnServerInfo> data) {
        this.data = data;
    }
}
