/*
 * Bean holding two int time spans, used and remaining, whose units are not defined here.
 */
package com.pelrabex.vpn.core.module.vpnconnect.model;

public class VpnServerStopInfo {

    /**
     * The field names start with a capital letter, so the setters can assign them without this.
     */
    private int TimeSpanUsed;
    private int TimeSpanRemain;

    public int getTimeSpanUsed() {
        return TimeSpanUsed;
    }

    public void setTimeSpanUsed(int timeSpanUsed) {
        TimeSpanUsed = timeSpanUsed;
    }

    public int getTimeSpanRemain() {
        return TimeSpanRemain;
    }

    public void setTimeSpanRemain(int timeSpanRemain) {
        TimeSpanRemain = timeSpanRemain;
    }
}
