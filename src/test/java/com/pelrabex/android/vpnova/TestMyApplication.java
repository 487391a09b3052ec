package com.pelrabex.android.vpnova;

import android.content.Context;

import com.pelrabex.vpn.backend.BackendServer;
import com.pelrabex.vpn.core.BackendRule;

import java.io.IOException;

/**
 * The application Robolectric creates in the tests (it takes Test + the manifest's application
 * class when there is one): the app itself, with its server addresses on a backend stand-in
 * before anything starts, so no test calls the addresses the code names.
 */
public class TestMyApplication extends MyApplication {
    private static BackendServer backend;

    @Override
    protected void attachBaseContext(Context base) {
        try {
            if (backend == null) backend = BackendServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        BackendRule.pointAt(backend);
        super.attachBaseContext(base);
    }
}
