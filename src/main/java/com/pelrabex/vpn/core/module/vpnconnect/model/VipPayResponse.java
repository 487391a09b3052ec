package com.pelrabex.vpn.core.module.vpnconnect.model;

/**
 * The server's answer to a submitted VIP purchase.
 */
public class VipPayResponse extends PayResponse {
}
