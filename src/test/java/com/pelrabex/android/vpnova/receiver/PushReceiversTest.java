/*
 * Checks two receivers. The token service stores the current messaging token in ConfigManager and
 * sends it to the backend, and the connectivity receiver posts a ResultCode on the default
 * EventBus for each network change. The test object itself subscribes to collect the posted
 * actions in order.
 */
package com.pelrabex.android.vpnova.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.result.ResultCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushReceiversTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Filled by onEvent on the posting thread, in the order the events were posted.
     */
    private final List<Integer> actions = new ArrayList<>();

    @Subscribe
    public void onEvent(ResultCode result) {
        actions.add(result.action);
    }

    @Test
    public void refreshedTokenIsStoredAndSentToTheBackend() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();

        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);

        assertEquals(token, ConfigManager.getInstance().getString("key_fcm_token", ""));
        // Waits on the whole received log first, then asserts the exact record with the token as
        // JSON.
        backend.await(() -> backend.server.received.toString().contains(token));
        assertTrue(backend.server.received.contains("fcm {\"token\":\"" + token + "\"}"));
    }

    @Test
    public void networkChangesArePostedAsConnectedOrLost() {
        // The manifest's receiver takes the broadcast (Robolectric delivers it at every API level).
        Context app = RuntimeEnvironment.getApplication();
        // Registered only for this test and unregistered in finally, since the default bus is
        // shared and outlives the test.
        EventBus.getDefault().register(this);
        try {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // With no active network, the second broadcast must be reported as lost.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }

        // One event per broadcast: 0 while a network was active, then RESULT_NEG_1 once there was
        // none.
        assertEquals(2, actions.size());
        assertEquals(0, (int) actions.get(0));
        assertEquals(ResultCode.RESULT_NEG_1, (int) actions.get(1));
    }
}
