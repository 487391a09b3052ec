/*
 * Checks that opening the loading screen twice records one IGG_LAUNCH event through AppsFlyerLib
 * but one event per opening through AppEventsLogger. Both event lists are static and outlive a
 * test, so they are cleared first. A user uid is stored in the config so that each event can carry
 * it.
 */
package com.pelrabex.android.vpnova.tracking;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.pelrabex.android.vpnova.ui.main.LoadingActivity;
import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.module.system.ConfigManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchTrackingTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Counts the recorded AppsFlyer events whose name equals the given one exactly, case included.
     */
    private static int count(String name) {
        int n = 0;
        for (AppsFlyerLib.Event event : AppsFlyerLib.getInstance().events) {
            if (event.name.equals(name)) n++;
        }
        return n;
    }

    @Test
    public void launchIsTrackedOnceADayAndAtEachLaunchOnFacebook() throws Exception {
        AppsFlyerLib.getInstance().events.clear();
        AppEventsLogger.events.clear();
        ConfigManager.getInstance().putString("app_useruid", "55");
        ConfigManager.getInstance().commitEdits();

        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Waiting on the Facebook count between the two launches keeps the second launch from
        // starting before the first one's events are in, so the count goes 1 and then 2.
        backend.await(() -> AppEventsLogger.events.size() == 1);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        backend.await(() -> AppEventsLogger.events.size() == 2);

        assertEquals(1, count("IGG_LAUNCH"));
        // The uid stored as the string "55" is expected back as the AppsFlyer value "userid" and
        // as the long 55 under "igg_id".
        assertEquals("55", AppsFlyerLib.getInstance().events.get(0).values.get("userid"));
        assertEquals("app_launch", AppEventsLogger.events.get(1).name);
        assertEquals(55L, AppEventsLogger.events.get(1).parameters.getLong("igg_id"));
    }
}
