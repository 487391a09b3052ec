/*
 * Converts values to numbers by way of Double parsing, and any failure gives 0. toLong first tries
 * an exact long parse.
 */
package com.pelrabex.vpn.core.util;

/**
 * Lenient number parsing: anything that does not parse gives 0.
 */
public class NumberUtils {

    public static int toInt(Object value) {
        // Passes through double and then casts. "12.9" gives 12, and "abc" or null (which becomes
        // "null") gives 0. Values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return (int) parseNumber(String.valueOf(value));
    }

    public static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (Exception e) {
            // Reached for decimals such as "7.5", which give 7, and for non-numbers, which give 0.
            return (long) parseNumber(String.valueOf(value));
        }
    }

    public static int parseInt(String value) {
        return toInt(value);
    }

    /** A user id; 0 when empty or not a number. */
    public static long parseUid(String uid) {
        return toLong(uid);
    }

    public static long parseIggId(String uid) {
        return toLong(uid);
    }

    public static double parseNumber(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatNumber(double value) {
        // Truncates toward zero: 2.9 gives "2" and -2.9 gives "-2".
        return String.valueOf((long) value);
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String formatDuration(int minutes) {
        return String.valueOf(minutes);
    }
}
