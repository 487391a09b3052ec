/*
 * Checks that the application the runner starts is the app's own and has registered itself with
 * CoreHolder, and that initServices hands the current report URL to both the statistics agent and
 * the file storage.
 */
package com.pelrabex.android.vpnova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelrabex.vpn.core.CoreHolder;
import com.syvitia.app.common.ApiUrls;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.libstatistics.prefs.FileStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    @Test
    public void appStartsWholeAndServicesFollowTheReportUrl() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertEquals(app, CoreHolder.getInstance().getContext());

        // Set before initServices so the asserts show the value read at that call; the loopback
        // address keeps any send on this machine.
        ApiUrls.submitTextUrl = "http://127.0.0.1:9/submitText";
        AppInitializer.initServices(app);
        assertEquals(ApiUrls.submitTextUrl, StatAgent.getInstance().url);
        assertEquals(ApiUrls.submitTextUrl, FileStorage.getUrl(app));
    }
}
