/*
 * Lists languages from three parallel resource arrays, marks the one matching the system language,
 * and applies a new choice when the screen is left. onCreate builds a map keyed by language code
 * in array order and copies it into localeList with one entry selected. It records that position
 * as both originalIndex and selectedIndex. Item clicks move the selection and remember the chosen
 * bean. goBack, reached from the up button or the back key, finishes at once when the selection is
 * unchanged. Otherwise it applies the locale, saves the language and its type, reinitialises
 * support components, then initialises AppsFlyer.
 */
package com.pelrabex.android.vpnova.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.pelrabex.android.vpnova.AppInitializer;
import com.pelrabex.android.vpnova.tracking.AppsFlyerTracker;
import com.pelrabex.android.vpnova.presenter.VipStatus;
import com.pelrabex.android.vpnova.model.LocaleBean;
import com.pelrabex.android.vpnova.ui.setting.adapter.LocaleAdapter;
import com.pelrabex.vpn.core.util.LocaleUtils;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.vpnova.pro.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Description:语种选择界面
 */
public class LanguageSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LocaleAdapter adapter;
    /**
     * Position selected on entry; goBack compares it with selectedIndex to tell whether the user
     * changed anything.
     */
    private int originalIndex;
    /**
     * Stays null until an item click changes the selection, which the guard in goBack relies on.
     */
    private LocaleBean selectedLocale;
    private String currentLanguage;
    private int selectedIndex;
    private ArrayList<LocaleBean> localeList;
    /**
     * valueNames, languageKeys and languageTypes are parallel arrays: index i of each describes
     * the same language.
     */
    String[] valueNames;
    String[] languageKeys;
    int[] languageTypes;

    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, LanguageSettingActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        setTitle(R.string.setting_tiitle_language);
        titleBar.setTitleBackBtnVisibility(View.GONE);
        titleBar.setTitleUpBtnVisibility(View.VISIBLE);
        titleBar.setUpClickListener(this);
        adEnabled = VipStatus.isVipUser();
        ListView listView = findViewById(R.id.lv_locale);
        adapter = new LocaleAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        Resources resources = getResources();
        valueNames = resources.getStringArray(R.array.language_value);
        languageKeys = resources.getStringArray(R.array.language_key);
        languageTypes = resources.getIntArray(R.array.language_type);
        currentLanguage = ConfigManager.getSystemLanguage();
        // noMatch stays true only when no key matches the current language; false means a match
        // was marked.
        boolean noMatch = true;
        localeList = new ArrayList<>();

        // A LinkedHashMap keeps resource order; a duplicated key keeps its first position but
        // holds the last bean built for it.
        Map<String, LocaleBean> localeMap = new LinkedHashMap<>();
        // If language_key is shorter than language_value, the index error is swallowed and the map
        // keeps only the entries built so far.
        try {
            for (int i = 0; i < valueNames.length; i++) {
                LocaleBean localeBean = new LocaleBean();
                localeBean.name = valueNames[i];
                localeBean.language = languageKeys[i];
                localeBean.locale = new Locale(languageKeys[i]);
                localeMap.put(languageKeys[i], localeBean);
            }
        } catch (Exception e) {
        }

        Iterator<Map.Entry<String, LocaleBean>> iterator = localeMap.entrySet().iterator();
        originalIndex = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, LocaleBean> bean = iterator.next();
            LocaleBean localeBean = bean.getValue();
            // The comparison ignores case, so a stored "EN" matches the key "en".
            if (localeBean.language.equalsIgnoreCase(currentLanguage)) {
                localeBean.isSelect = true;
                noMatch = false;
            } else {
                localeBean.isSelect = false;
            }
            localeList.add(localeBean);
        }
        // With a match, originalIndex becomes the first selected position in list order.
        if (!noMatch) {
            int count = localeList.size();
            for (int i = 0; i < count; i ++) {
                if (localeList.get(i).isSelect) {
                    originalIndex = i;
                    break;
                }
            }
        } else {
            // Falls back to the en entry, so language_key must contain "en"; otherwise defaultBean
            // is null here.
            LocaleBean defaultBean = localeMap.get("en");
            defaultBean.isSelect = true;
            originalIndex = localeList.indexOf(defaultBean);
        }
        // Both indexes start equal, so leaving without a click finishes without applying anything.
        selectedIndex = originalIndex;
        adapter.setItems(localeList);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already selected is a no-op and keeps selectedLocale as it was.
        if (selectedIndex == position) {
            return;
        }
        localeList.get(position).isSelect = true;
        int count = localeList.size();
        for (int i = 0; i < count; i ++) {
            if (i == position) {
                continue;
            }
            localeList.get(i).isSelect = false;
        }
        // The whole list is handed back to the adapter so the rows redraw with the new marks.
        adapter.setItems(localeList);
        selectedLocale = localeList.get(position);
        // currentLanguage now holds the chosen code rather than the system language, and goBack
        // saves it.
        currentLanguage = selectedLocale.language;
        selectedIndex = position;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_bar_up:
                goBack();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press, with repeat count 0, calls goBack; every key returns false without
        // super, so the base class handles no key here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
        }
        return false;
    }

    private void goBack() {
        // For example, entering on index 2, picking 4 and then picking 2 again sets selectedIndex
        // back to 2, so nothing is applied.
        if (originalIndex == selectedIndex) {
            finish();
            return;
        }
        // Both are set by onItemClick, so this only fails when no row was clicked.
        if (selectedLocale != null && currentLanguage != null) {
            LocaleUtils.applyLocale(this, selectedLocale.locale);
            ConfigManager configManager = ConfigManager.getInstance();
            // The code is saved under both language_config and language, with a commit after each
            // batch.
            configManager.putString("language_config", currentLanguage);
            configManager.commitEdits();

            configManager.putString("language", currentLanguage);
            // languageTypes is indexed by list position; this matches the resource index while
            // language keys are unique and the arrays are complete.
            configManager.putInt("lan_type", languageTypes[selectedIndex]);
            configManager.commitEdits();

            AppInitializer.initSupportComponents(this);
        }

        // Runs on every path except the unchanged one, which returns above.
        AppsFlyerTracker.initAppsFlyer(this);
    }
}
