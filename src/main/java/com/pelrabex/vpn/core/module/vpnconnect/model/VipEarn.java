package com.pelrabex.vpn.core.module.vpnconnect.model;

/**
 * The VIP time (seconds) a task earned.
 */
public class VipEarn {
    private int get_time;

    public int getGet_time() {
        return get_time;
    }
}
