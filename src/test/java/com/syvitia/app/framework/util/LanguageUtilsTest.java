/*
 * Checks that when no language has been chosen yet, applying the language maps the JVM default
 * locale to an app key. The key is stored with a type number in the shared config, and the
 * application's resource locale is switched to match. The default locale is captured when the test
 * instance is built and put back after each test, because the test changes it for the whole
 * process.
 */
package com.syvitia.app.framework.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.module.system.ConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageUtilsTest {

    private final Locale systemLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(systemLocale);
    }

    @Test
    public void systemLocaleIsMappedToTheAppKeyStoredAndApplied() {
        Application app = RuntimeEnvironment.getApplication();
        CoreHolder.getInstance().setContext(app);
        ConfigManager config = ConfigManager.getInstance();
        // Removing the key and committing forces the path where nothing is stored yet, so the
        // locale set just below is what decides the result.
        config.removeKey("language");
        config.commitEdits();
        Locale.setDefault(new Locale("ko", "KR"));

        LanguageUtils.applyLanguage(app, config);

        // Korean with region KR maps to the key "kr", not to the language code "ko" that the
        // resources end up using, and the test expects the stored type 3 next to it.
        assertEquals("kr", config.getString("language", null));
        assertEquals(3, config.getInt("lan_type", 0));
        assertEquals("ko", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("kr", LanguageUtils.getLanguageKey(app));
    }
}
