/*
 * Holds one banner's url; with no setter, callers can only read it.
 */
package com.pelrabex.vpn.core.module.vpnconnect.model;

public class BannerInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
