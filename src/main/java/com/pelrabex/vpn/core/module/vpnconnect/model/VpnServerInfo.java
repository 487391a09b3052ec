/*
 * Bean for one entry of the server list as the API returns it. It has getters only, so its fields
 * can only be set from outside through parsing. The same type nests: a country lists its servers
 * in son.
 */
package com.pelrabex.vpn.core.module.vpnconnect.model;

import java.util.List;

/**
 * A country (with its servers in son) or a single server of the server list.
 */
public class VpnServerInfo {
    private int id;
    private String name;
    private String alias;
    private String code;
    private String img;
    private int area;
    private int priority;
    /**
     * Not initialized here, so it stays null when a reply carries no son list.
     */
    private List<VpnServerInfo> son;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getCode() {
        return code;
    }

    public String getImg() {
        return img;
    }

    public int getArea() {
        return area;
    }

    public int getPriority() {
        return priority;
    }

    public List<VpnServerInfo> getSon() {
        return son;
    }
}
