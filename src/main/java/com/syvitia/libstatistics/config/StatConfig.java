/*
 * Static, mutable settings read by the statistics code: preferences file name, debug flag and app
 * key name.
 */
package com.syvitia.libstatistics.config;

public final class StatConfig {
	public static String PREFS_NAME = "IGG_Agent";
	public static boolean debugMode = true;

	public static String appKeyName = "IGG_APPKEY";
}
