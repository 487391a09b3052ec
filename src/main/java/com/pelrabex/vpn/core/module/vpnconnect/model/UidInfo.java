package com.pelrabex.vpn.core.module.vpnconnect.model;

import java.util.List;

/**
 * The device's uid and the pushes waiting for it.
 */
public class UidInfo {
    private int uid;
    private List<PushInfo> push;

    public int getUid() {
        return uid;
    }

    public List<PushInfo> getPush() {
        return push;
    }
}
