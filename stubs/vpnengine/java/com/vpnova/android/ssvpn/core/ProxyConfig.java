package com.vpnova.android.ssvpn.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the VPN engine's proxy settings (com.vpnova.android.ssvpn). It keeps the domains
 * the app marks, each with its flag; no traffic is routed.
 */
public class ProxyConfig {
    public static final ProxyConfig Instance = new ProxyConfig();

    private final Map<String, Boolean> domains = new ConcurrentHashMap<>();

    public void addProxyDomain(String domain, boolean direct) {
        domains.put(domain, direct);
    }
}
