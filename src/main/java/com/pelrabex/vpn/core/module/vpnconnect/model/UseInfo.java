/*
 * Bean holding a single flag, china, which defaults to false until set.
 */
package com.pelrabex.vpn.core.module.vpnconnect.model;

public class UseInfo {
    private boolean china;

    public boolean isChina() {
        return china;
    }

    public void setChina(boolean china) {
        this.china = china;
    }
}
