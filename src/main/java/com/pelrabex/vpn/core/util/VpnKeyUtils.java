package com.pelrabex.vpn.core.util;

import java.util.UUID;

/**
 * The batch key that ties together the reports of one run of the app's VPN starts.
 */
public class VpnKeyUtils {
    private static String startVpnKey;

    public static synchronized String getStartVpnKey() {
        if (startVpnKey == null) {
            startVpnKey = UUID.randomUUID().toString().replace("-", "");
        }
        return startVpnKey;
    }
}
