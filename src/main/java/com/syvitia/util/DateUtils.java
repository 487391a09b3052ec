/*
 * Formats the current system time as a four-digit year, month and day joined by hyphens, using a
 * US locale so the digits stay ASCII.
 */
package com.syvitia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    public static String getTodayDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return format.format(date);
    }
}
