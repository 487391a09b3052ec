package com.pelrabex.vpn.core.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.syvitia.app.common.ApiUrls;
import com.syvitia.libstatistics.StatAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallReportTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void installIsReportedToTheStatsUrlOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StatAgent agent = StatAgent.getInstance();
        agent.mContext = app;
        agent.url = ApiUrls.submitTextUrl;
        agent.saveConfig(app);
        // With the flag false, the first InstallReport counts as a new install.
        ConfigManager.getInstance().putBoolean("is_installed", false);
        ConfigManager.getInstance().commitEdits();

        agent.onEvent(new InstallReport(app));
        backend.await(() -> ConfigManager.getInstance().getBoolean("is_installed", false));
        // This second report comes after the flag is true and is expected to send nothing, as the
        // count of 1 below checks.
        agent.onEvent(new InstallReport(app));

        assertEquals(1, backend.server.submitted.size());
        // The second line of the submitted text is the body; the first line is split off.
        String body = backend.server.submitted.get(0).split("\n")[1];
        // osVersion and deviceType must not be empty, size and androidId may be empty, time must
        // be digits, and the language is expected to be en.
        assertTrue(body, body.matches("type=install;osVersion=.+;deviceType=.+;size=.*;androidId=.*;time=\\d+;syslang=en;"));
    }
}
