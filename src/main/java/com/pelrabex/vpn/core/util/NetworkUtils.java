/*
 * Reads three network facts from system services: the active network's type name, the telephony
 * carrier name and the DNS server addresses. Each is returned as a string. It falls back to "none"
 * (type) or "" (carrier, DNS) when a service, network or value is missing.
 */
package com.pelrabex.vpn.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.InetAddress;

/**
 * Network facts put into the connection reports.
 */
public class NetworkUtils {

    /** "wifi", "mobile", another type's name in lower case, or "none". */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Type names such as WIFI or MOBILE come back in lower case here.
        return info.getTypeName() != null ? info.getTypeName().toLowerCase() : "none";
    }

    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null operator name becomes "".
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** The active network's DNS servers, comma separated. */
    public static String getDnsServers(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork and getLinkProperties need API 23 or later.
        Network network = cm == null ? null : cm.getActiveNetwork();
        LinkProperties link = network == null ? null : cm.getLinkProperties(network);
        StringBuilder dns = new StringBuilder();
        if (link != null) {
            for (InetAddress address : link.getDnsServers()) {
                // The separator goes before every address but the first, so two servers give
                // "first,second" with no spaces.
                dns.append(dns.length() == 0 ? "" : ",").append(address.getHostAddress());
            }
        }
        return dns.toString();
    }
}
