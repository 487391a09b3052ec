package com.pelrabex.vpn.core;

import android.os.Looper;
import android.widget.EditText;

import com.pelrabex.android.vpnova.ui.login.RegistActivity;

import com.pelrabex.vpn.backend.BackendServer;
import com.syvitia.app.common.ApiUrls;
import com.syvitia.libstatistics.StatAgent;
import com.vpnova.pro.android.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on a free port of 127.0.0.1 for each test and points ApiUrls, the
 * core's API client and the statistics agent at it; await runs the main looper until a reply has
 * arrived.
 */
public class BackendRule extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(0);
        pointAt(server);
        CoreHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        CoreHolder.getInstance().getMainModule().initComponents();
        StatAgent.getInstance().url = ApiUrls.submitTextUrl;
        StatAgent.getInstance().saveConfig(RuntimeEnvironment.getApplication());
    }

    /** Points the app's server addresses at the backend stand-in. */
    public static void pointAt(BackendServer server) {
        ApiUrls.serverBaseUrl = server.baseUrl();
        ApiUrls.submitTextUrl = server.baseUrl() + "/submitText";
        ApiUrls.uploadUrl = server.baseUrl() + "/upload";
        ApiUrls.bakServerBaseUrl = server.baseUrl();
        ApiUrls.bakSubmitTextUrl = ApiUrls.submitTextUrl;
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Idles the main looper until done is true; fails after 10 s. */
    public void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply from the backend stand-in");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Registers an account with this address through the registration screen, and waits until it is signed in. */
    public void register(String email) throws Exception {
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.regist_email_edit)).setText(email);
        ((EditText) a.findViewById(R.id.regist_txt_passwd_edit)).setText("secret");
        a.findViewById(R.id.tv_register).performClick();
        await(a::isFinishing);
    }
}
