/*
 * Chooses the app's language key and applies it as the locale. applyLanguage uses the key saved in
 * ConfigManager if there is one. Otherwise it maps the system locale to the app's key spellings,
 * matches it against the language_key resource array, and saves the key and its language_type
 * value before applying it.
 */
package com.syvitia.app.framework.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.util.LocaleUtils;
import com.vpnova.pro.android.R;

import java.util.Locale;

public final class LanguageUtils {

    public static void applyLanguage(Context context, ConfigManager mConfigManager) {
        String key = mConfigManager.getString("language", null);
        if (TextUtils.isEmpty(key)) {
            Locale locale = Locale.getDefault();
            key = locale.getLanguage();
            String country = locale.getCountry();
            String keyCountry = key + "_" + country;
            // A bare "zh" locale with no country is treated as "zh_CN".
            if ("zh".equals(key) && TextUtils.isEmpty(country)) {
                keyCountry = "zh_CN";
            } else if ("ko".equals(key)) {
                // 韩文key使用kr
                key = "kr";
            } else if ("ja".equals(key)) {
                key = "jp";
            } else if ("in".equals(key)) {
                key = "id";
            } else if ("ar".equals(key)) {
                key = "arb";
            } else if ("vi".equals(key)) {
                key = "vn";
            } else if ("pt".equals(key)
                    && !TextUtils.isEmpty(country)
                    && "br".toUpperCase().equals(country)) {
                keyCountry = key + "_" + country.toLowerCase();
            } else if ("es".equals(key)
                    && !TextUtils.isEmpty(country)
                    && "US".equals(country)) {
                // US Spanish maps to the "es_la" entry.
                keyCountry = key + "_la";
            }
            Resources mResources = context.getResources();
            String[] language_key = mResources.getStringArray(R.array.language_key);
            int[] language_type = mResources.getIntArray(R.array.language_type);
            // 查询语言是否支持
            int position = 0;
            // For each entry the plain key is tested before keyCountry, and the first entry that
            // matches either one wins.
            for (int i = 0; i < language_key.length; i++) {
                if (language_key[i].equals(key)) {
                    position = i;
                    break;
                }
                if (language_key[i].equals(keyCountry)) {
                    position = i;
                    key = keyCountry;
                    break;
                }
            }
            // A miss and a match at index 0 both fall back to "en"; for example, a locale whose
            // key and key_country are both absent saves "en" with language_type[0].
            if (position == 0) {
                key = "en";
            }
            mConfigManager.putString("language", key);
            // language_type must run parallel to language_key, because the same index is used for
            // both.
            mConfigManager.putInt("lan_type", language_type[position]);
            mConfigManager.commitEdits();
        }
        // Runs for both a saved key and a newly derived one.
        LocaleUtils.setLocale(context, key);
    }

    public static String getLanguageKey(Context context) {
        String key = "";
        String sysLanguageKey = ConfigManager.getSystemLanguage();
        Resources mResources = context.getResources();
        String[] language_key = mResources.getStringArray(R.array.language_key);
        // 查询语言是否支持
        for (int i = 0; i < language_key.length; i++) {
            if (language_key[i].equals(sysLanguageKey)) {
                key = language_key[i];
                break;
            }
        }
        if (TextUtils.isEmpty(key)) {
            // Falls back to the first entry, so language_key must not be empty.
            key = language_key[0];
        }
        return key;
    }
}
