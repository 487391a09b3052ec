/*
 * Drives the splash screen on a simulated clock through AppDriver.run and checks when it hands
 * over to MainPrActivity. Without welcome consent a free user waits out a countdown or skips it,
 * and with consent an interstitial dialog comes first. Started activities are read from the
 * application's shadow: peek leaves the intent queued, while get removes it.
 */
package com.pelrabex.android.vpnova.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.pelrabex.android.vpnova.AppDriver;
import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.vpnova.pro.android.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The config outlives a test, so welcome consent is cleared before each one; the interstitial
     * test sets it true again itself.
     */
    @Before
    public void setUp() {
        ConfigManager.getInstance().putBoolean("is_show_welcome", false);
        ConfigManager.getInstance().commitEdits();
    }

    @Test
    public void splashCountsDownFiveSecondsForAFreeUserThenOpensMain() {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // At 4.5 seconds nothing has started; after 2 more, 6.5 in all, the five-second countdown
        // is over and main has been opened.
        AppDriver.run(4500);
        assertNull(shadowOf(app).peekNextStartedActivity());

        AppDriver.run(2000);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainPrActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensMainAtOnce() {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Skipping at two seconds, well before the countdown ends, is expected to open main at
        // once and finish the splash.
        AppDriver.run(2000);
        splash.findViewById(R.id.tv_skip).performClick();
        assertEquals(MainPrActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void freeUserWithConsentSeesTheInterstitialBeforeMain() {
        ConfigManager.getInstance().putBoolean("is_show_welcome", true);
        ConfigManager.getInstance().commitEdits();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // With consent set, an ad dialog is expected by 7 seconds and main is held back until the
        // dialog is dismissed; 100 ms after that, main is started.
        AppDriver.run(7000);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());

        ad.dismiss();
        AppDriver.run(100);
        assertEquals(MainPrActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
