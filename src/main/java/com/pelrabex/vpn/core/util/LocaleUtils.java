package com.pelrabex.vpn.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.pelrabex.vpn.core.module.system.ConfigManager;

import java.util.Locale;

/**
 * Applies the app's language codes (en, ru, kr, jp, id, arb, vn, pt_br, es_la…) as Android locales.
 */
public class LocaleUtils {

    public static boolean isRussianRegion(String language, String country) {
        return "ru".equalsIgnoreCase(language) || "RU".equalsIgnoreCase(country);
    }

    /** The Locale for an app language code; the device default when the code is empty. */
    public static Locale toLocale(String key) {
        if (TextUtils.isEmpty(key)) {
            return Locale.getDefault();
        }
        switch (key) {
            case "kr": return new Locale("ko");
            case "jp": return new Locale("ja");
            case "id": return new Locale("in");
            case "arb": return new Locale("ar");
            case "vn": return new Locale("vi");
            case "pt_br": return new Locale("pt", "BR");
            case "es_la": return new Locale("es", "US");
            default: return new Locale(key);
        }
    }

    public static void setLocale(Context context, String key) {
        applyLocale(context, toLocale(key));
    }

    public static void applyLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** A context whose resources use the stored app language. */
    public static Context wrapContext(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(toLocale(ConfigManager.getInstance().getString("language", "")));
        return context.createConfigurationContext(config);
    }
}
