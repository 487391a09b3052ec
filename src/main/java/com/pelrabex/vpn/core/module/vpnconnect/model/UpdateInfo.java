package com.pelrabex.vpn.core.module.vpnconnect.model;

/**
 * The latest version: number is its version code, type 1 means the update is forced.
 */
public class UpdateInfo {
    private String number;
    private String type;
    private String content;
    private String url;

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
