package com.pelrabex.vpn.core.module.vpnconnect.model;

/**
 * The notice time the server keeps for the user.
 */
public class NoticeInfo {
    private int notice;

    public int getNotice() {
        return notice;
    }
}
