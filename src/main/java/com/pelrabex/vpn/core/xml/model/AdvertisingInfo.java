/*
 * Plain mutable holder for a jump's page, type, URL and two parameters.
 */
package com.pelrabex.vpn.core.xml.model;

public class AdvertisingInfo {

    public int jumpPageId;

    /**
     * Starts at -1 rather than Java's int default of 0.
     */
    public int jumpType = -1;

    public String jumpUrl;

    public String jumpParam1;

    public String jumpParam2;
}
