/*
 * Holds a coordinate pair and timestamp taken from an Android Location, plus address text fields.
 * Both constructors leave the text fields null, and nothing here fills them in.
 */
package com.pelrabex.vpn.core.module.system.model;

import android.location.Location;

public class LocationInfo {
    public static final int FAIL_LOCATION_PARAM = 361;
    public double fLongitude = 0;
    public double fLatitude = 0;
    public long iTime = 0;

    public String strAreaCode = null;
    public String strCountryCode = null;
    public String strCountry = null;
    public String strProvince = null;
    public String strCity = null;
    public String strAddress = null;
    public String strSubLocality = null;
    public LocationInfo() {
    }
    /**
     * A null location leaves every field at its default: zero coordinates, zero time and null
     * strings.
     */
    public LocationInfo(Location location) {
        if (location != null) {
            this.fLongitude = location.getLongitude();
            this.fLatitude = location.getLatitude();
            // Android reports this as milliseconds since the Unix epoch, in UTC.
            this.iTime = location.getTime();
            // These resets repeat the field defaults; strAddress is not listed but also stays
            // null.
            this.strAreaCode = null;
            this.strCountryCode = null;
            this.strCountry = null;
            this.strProvince = null;
            this.strCity = null;
            this.strSubLocality = null;
        }
    }
}
