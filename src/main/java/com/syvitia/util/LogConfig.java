/*
 * Two mutable static flags: verbose defaults to false and enabled to true.
 */
package com.syvitia.util;

public final class LogConfig {
    public static boolean verbose = false;
    public static boolean enabled = true;

}
