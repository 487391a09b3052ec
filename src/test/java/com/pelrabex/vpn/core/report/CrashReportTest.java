package com.pelrabex.vpn.core.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.syvitia.app.common.ApiUrls;
import com.syvitia.app.common.util.StoragePaths;
import com.syvitia.libstatistics.StatAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReportTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void oneCrashAnHourIsSentAndItsLogDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StatAgent agent = StatAgent.getInstance();
        // The agent is set up by hand with the context, the submitText URL and a saved config, the
        // same way BackendRule does it.
        agent.mContext = app;
        agent.url = ApiUrls.submitTextUrl;
        agent.saveConfig(app);
        // A "crash_upload" value of 0 lets the first crash be sent; the test name says only one is
        // sent per hour.
        ConfigManager.getInstance().putLong("crash_upload", 0L);
        ConfigManager.getInstance().commitEdits();
        // The log file must exist first, because its deletion is the signal the test waits for.
        File log = new File(StoragePaths.getLogFilePath(app));
        log.getParentFile().mkdirs();
        assertTrue(log.createNewFile());

        CrashReport first = new CrashReport();
        first.stackTrace = "java.lang.IllegalStateException: first";
        agent.onEvent(first);
        // Waiting for the deletion makes the first send finish before the second crash is
        // reported.
        backend.await(() -> !log.exists());
        CrashReport second = new CrashReport();
        second.stackTrace = "java.lang.IllegalStateException: second";
        agent.onEvent(second);

        assertEquals(1, backend.server.submitted.size());
        // The body follows a newline after the first line; the time varies, so only the text up to
        // "time=" is matched.
        assertTrue(backend.server.submitted.get(0).contains(
                "\ntype=clientError;errorType=fall;stack=<VaLuE>java.lang.IllegalStateException: first</VaLuE>;time="));
    }
}
