/*
 * Bean for a connect result: an event id, a list of VpnServerConnectInfo and an ip string, with
 * each field declared just before its accessors.
 */
package com.pelrabex.vpn.core.module.vpnconnect.model;

import java.util.List;

public class VpnServerConnectInfoRs {

    private int eventid;

    public int getEventid() {
        return eventid;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }

    /**
     * Null until set, so callers must check before iterating.
     */
    private List<VpnServerConnectInfo> list;
    public List<VpnServerConnectInfo> getList() {
        return list;
    }

    public void setList(List<VpnServerConnectInfo> list) {
        this.list = list;
    }
    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
