/*
 * Follows a crash from writing to upload: a report sent through CustomACRACrashSend is written to
 * the app's log file together with the stored account, and the next SDK initialisation submits
 * that log to the test backend.
 */
package com.pelrabex.android.vpnova.global;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.pelrabex.android.vpnova.AppInitializer;
import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.module.account.model.LoginInfo;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.syvitia.app.common.util.StoragePaths;
import com.syvitia.app.common.util.FileUtils;

import org.acra.ReportField;
import org.acra.data.CrashReportData;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs with a plain Application, not the app's own, so the test sets the CoreHolder context itself
 * before any module is used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomACRACrashSendTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void crashIsWrittenWithTheAccountAndUploadedAtTheNextStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CoreHolder.getInstance().setContext(app);
        // The account name and the login are stored first, because the log check below expects the
        // account inside the written record.
        ConfigManager.getInstance().putString("logined_user", "ann@mail.example");
        ConfigManager.getInstance().commitEdits();
        LoginInfo login = new LoginInfo();
        login.uid = "1042";
        login.sign = "s-1";
        CoreHolder.getInstance().getUserModule().saveLogin(login);
        CrashReportData report = new CrashReportData();
        report.put(ReportField.STACK_TRACE, "java.lang.IllegalStateException: boom");

        // The sender is created with a null second argument and called directly with the built
        // report; no real crash happens.
        new CustomACRACrashSend().create(app, null).send(app, report);

        String log = FileUtils.readTextFile(StoragePaths.getLogFilePath(app));
        assertTrue(log, log.contains("java.lang.IllegalStateException: boom"));
        assertTrue(log, log.contains("\"Account\":\"ann@mail.example\""));

        // Initialising the SDKs plays the next app start; the test waits until the backend has
        // received a submission and then checks the first one.
        AppInitializer.initSdks((Application) app);
        backend.await(() -> !backend.server.submitted.isEmpty());
        assertTrue(backend.server.submitted.get(0).contains("type=clientError;errorType=fall;stack=<VaLuE>"));
        assertTrue(backend.server.submitted.get(0).contains("java.lang.IllegalStateException: boom"));
    }
}
