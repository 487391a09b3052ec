package com.pelrabex.vpn.core.module.vpnconnect.model;

/**
 * Where to connect: the node's address and port, its control (websocket) port and the event id.
 */
public class VpnServerConnectInfo {
    private String IP;
    private int port;
    private int control_port;
    private int eventid;

    public String getIP() {
        return IP;
    }

    public int getPort() {
        return port;
    }

    public int getControl_port() {
        return control_port;
    }

    public int getEventid() {
        return eventid;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }
}
