/*
 * Static helpers that read and write strings and ints and remove keys. Each call fetches the
 * preferences through getPrefs and saves changes with a synchronous commit.
 */
package com.syvitia.libstatistics.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvitia.libstatistics.config.StatConfig;

/**
 * Thin wrapper over the one preferences file named by StatConfig.PREFS_NAME.
 */
public final class PrefsHelper {

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(StatConfig.PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public static String getString(Context context, String key, String def) {
		return getPrefs(context).getString(key, def);
	}

	public static void putString(Context context, String key, String val) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString(key, val);
		// commit writes to disk before returning, and its boolean result is ignored, so a failed
		// write goes unreported.
		editor.commit();
	}

	/**
	 * Returns a boxed Integer, although the underlying getInt returns a primitive int.
	 */
	public static Integer getInt(Context context, String key, int def) {
		return getPrefs(context).getInt(key, def);
	}

	public static void putInt(Context context, String key, int val) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putInt(key, val);
		editor.commit();
	}
	
	public static void remove(Context context,String key){
	    SharedPreferences.Editor editor = getPrefs(context).edit();
	    editor.remove(key);
        editor.commit();
	}
}
