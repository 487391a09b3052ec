/*
 * Process-wide preference store named MingleConfig, created lazily from the core context, plus
 * helpers that read the saved language key. getSystemLanguage falls back to the device locale
 * mapped onto the app's own codes. getLanguageOrDefault falls back to en, and applyLanguage hands
 * the saved value to LocaleUtils. None of them write the language back.
 */
package com.pelrabex.vpn.core.module.system;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.app.common.util.PrefsHelper;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.util.LocaleUtils;

import java.util.Locale;

/**
 * 配置管理Helper
 */
public class ConfigManager extends PrefsHelper {
    /**
     * volatile together with the double check in getInstance ensures that only one instance is
     * created and that other threads see it fully built.
     */
    private static volatile ConfigManager instance;
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(CoreHolder.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    private ConfigManager(Context context) {
        super(context, "MingleConfig");
    }

    public static String getSystemLanguage() {
        String language = ConfigManager.getInstance().getString("language", "");
        if (TextUtils.isEmpty(language)) {
            Locale local = Locale.getDefault();
            String deviceLanguage = local.getLanguage();
            String country = local.getCountry();
            if(LocaleUtils.isRussianRegion(deviceLanguage, country)){
                language = "ru";
            } else if( "ko".equals(deviceLanguage) ){
                language = "kr";
            } else if( "ja".equals(deviceLanguage) ) {
                language = "jp";
            }else if ("in".equals(deviceLanguage)) {
                language = "id";
            }else if ("ar".equals(deviceLanguage)) {
                language = "arb";
            }else if ("vi".equals(deviceLanguage)) {
                language = "vn";
            }else if( "pt".equals(deviceLanguage)  && "br".toUpperCase().equals(country)){//  pt-BR, pt_br
                language = "pt_br";
            }else if( "es".equals(deviceLanguage)  && "US".equals(country)){//  es-XL, es_la
                language = "es_la";
            }
            else {
                language = "en";
            }
        }
        return language;
    }

    public static String getLanguageOrDefault() {
        String language = ConfigManager.getInstance().getString("language", "");
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        return language;
    }

    public static void applyLanguage(Context context) {
        String language = ConfigManager.getInstance().getString("language", "");
        LocaleUtils.setLocale(context, language);
    }
}
