/*
 * Mutable bean for one row of the on-screen server list. It has the same id, name, alias, code,
 * img and area fields as VpnServerInfo but drops priority and son, and adds type, vpnType, an
 * expand flag and its own children list so rows can nest.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect.model;

import java.util.List;

/**
 * A row of the server list (a country, a server of it, or a header) as the screens keep it.
 */
public class VpnServerItemInfo {
    private int id;
    private String name;
    private String alias;
    private String code;
    private String img;
    private int area;
    private int type;
    private int vpnType;
    /**
     * Nested rows under this one. The getter and setter neither copy the list nor guard against
     * null, so callers share whatever list they pass and must handle null when none was set.
     */
    private List<VpnServerItemInfo> children;
    /**
     * Defaults to false. Nothing in this class ties the flag to children being present or
     * non-empty.
     */
    private boolean expand;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVpnType() {
        return vpnType;
    }

    public void setVpnType(int vpnType) {
        this.vpnType = vpnType;
    }

    public List<VpnServerItemInfo> getChildren() {
        return children;
    }

    public void setChildren(List<VpnServerItemInfo> children) {
        this.children = children;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
