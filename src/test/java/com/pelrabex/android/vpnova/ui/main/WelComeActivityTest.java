/*
 * Drives the welcome screen under Robolectric with the backend rule running and checks its two
 * buttons. The agree button must save the welcome flag in the settings singleton and finish the
 * screen. The agreement link must start the in-app browser with the backend's English agreement
 * page and the agreement title, passed as string extras.
 */
package com.pelrabex.android.vpnova.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pelrabex.android.vpnova.ui.browser.BrowserWebActivity;
import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.vpnova.pro.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void agreeStoresConsentAndCloses() {
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        welcome.findViewById(R.id.tv_start_vpn).performClick();
        assertTrue(ConfigManager.getInstance().getBoolean("is_show_welcome", false));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void agreementLinkOpensTheBackendPage() {
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        welcome.findViewById(R.id.tv_user_agreement).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserWebActivity.class.getName(), page.getComponent().getClassName());
        // The expected address is built from the server the rule started, so the check holds
        // whatever base URL that server gets.
        assertEquals(backend.server.baseUrl() + "/html/en/agree.html", page.getStringExtra("extrs_url"));
        assertEquals(app.getString(R.string.menu_txt_user_agreement), page.getStringExtra("extrs_title"));
    }
}
