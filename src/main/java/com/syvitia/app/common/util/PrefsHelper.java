/*
 * Wraps one SharedPreferences file, opened in private mode on the context that AppUtils returns.
 * Values are read straight from prefs. Writes are queued on a single lazily created Editor and
 * take effect only when commitEdits or applyEdits runs. Each getter returns the default, and each
 * put or remove does nothing, when prefs is null.
 */
package com.syvitia.app.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvitia.util.AppUtils;

/**
 * 用于减少Prefs这种模式的重复代码（模版代码），使用例子：
 * private static final PrefsHelper prefs = new PrefsHelper(context, "prefName");
 * prefs.putBoolean(key, value).applyEdits();
 * prefs.getXXX(key, defValue);
 */
public class PrefsHelper {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	// 获取 SharedPreferences 的 Editor
	private SharedPreferences.Editor getEditor() {
		// One Editor is kept for the object's life, so puts from separate calls accumulate until
		// the next commit or apply.
		if (editor == null) {
			if (prefs != null) {
				editor = prefs.edit();
			}
		}
		return editor;
	}

	/**
	 * commit writes synchronously, and its boolean result is dropped; applyEdits below writes
	 * asynchronously.
	 */
	public final void commitEdits() {
		SharedPreferences.Editor e = (prefs != null) ? getEditor() : null;
		if (e != null) {
			e.commit();
		}
	}

	public final void applyEdits() {
		SharedPreferences.Editor e = (prefs != null) ? getEditor() : null;
		if (e != null) {
			e.apply();
		}
	}

	public final void removeKey(String key) {
		if (prefs != null) {
			getEditor().remove(key);
		}
	}

	public final String getString(String key, String defValue) {
		return (prefs != null) ? prefs.getString(key, defValue) : defValue;
	}

	public final void putString(String key, String value) {
		if (prefs != null) {
			getEditor().putString(key, value);
		}
	}

	public final boolean getBoolean(String key, boolean defValue) {
		return (prefs != null) ? prefs.getBoolean(key, defValue) : defValue;
	}

	/**
	 * Unlike the other puts, this one returns this, so a call to applyEdits can be chained onto
	 * it.
	 */
	public final PrefsHelper putBoolean(String key, boolean value) {
		if (prefs != null) {
			getEditor().putBoolean(key, value);
		}
		return this;
	}

	public final int getInt(String key, int defValue) {
		return (prefs != null) ? prefs.getInt(key, defValue) : defValue;
	}

	public final void putInt(String key, int value) {
		if (prefs != null) {
			getEditor().putInt(key, value);
		}
	}

	public final long getLong(String key, long defValue) {
		return (prefs != null) ? prefs.getLong(key, defValue) : defValue;
	}

	public final void putLong(String key, long value) {
		if (prefs != null) {
			getEditor().putLong(key, value);
		}
	}

	public PrefsHelper(Context context, String prefName) {
		context = AppUtils.getAppContext(context);
		this.prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

}
