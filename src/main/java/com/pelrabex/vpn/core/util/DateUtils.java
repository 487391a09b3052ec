package com.pelrabex.vpn.core.util;

import java.util.TimeZone;

public class DateUtils {

    /** The device's time zone id, e.g. Europe/Berlin. */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
