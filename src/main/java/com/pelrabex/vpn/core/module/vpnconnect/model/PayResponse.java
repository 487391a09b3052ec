package com.pelrabex.vpn.core.module.vpnconnect.model;

/**
 * The server's answer to a submitted purchase.
 */
public class PayResponse {
    private int status;

    public int getStatus() {
        return status;
    }
}
