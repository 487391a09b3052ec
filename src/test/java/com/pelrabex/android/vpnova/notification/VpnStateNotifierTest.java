/*
 * Checks the VPN state notification driven by the main screen's connect button. It covers the
 * notification's id, ongoing flag, channel, texts and tap target while connected, the connecting
 * text shown first, its removal on disconnect, and which button id of the record broadcast opens
 * the main screen. Each case opens the main screen under a chosen notification type and waits for
 * a server to be selected before clicking.
 */
package com.pelrabex.android.vpnova.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelrabex.android.vpnova.ui.main.MainPrActivity;
import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.vpnova.android.ssvpn.core.LocalVpnService;
import com.vpnova.pro.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VpnStateNotifierTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The application the runner created; with the plain Application config it is not the app's
     * own.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The main screen with a server, under the given notification type. */
    private MainPrActivity openMain(int notificationType) throws Exception {
        // The settings are committed before the activity is built, so its start reads them.
        ConfigManager.getInstance().putBoolean("is_show_welcome", true);
        ConfigManager.getInstance().putInt("app_notification_type", notificationType);
        ConfigManager.getInstance().commitEdits();
        // The VPN permission is already given.
        ShadowVpnService.setPrepareResult(null);
        // setup() creates, starts and resumes the activity; the wait lets background work select a
        // server before a test clicks connect.
        final MainPrActivity activity = Robolectric.buildActivity(MainPrActivity.class).setup().get();
        backend.await(() -> activity.getPresenter().selectedServer != null);
        return activity;
    }

    @Test
    public void connectedShowsAnOngoingNotificationThatDisconnectRemoves() throws Exception {
        // Notification only while connected.
        MainPrActivity activity = openMain(2);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        activity.findViewById(R.id.tv_connect).performClick();
        backend.await(() -> shadowOf(manager).getNotification(550) != null);

        Notification shown = shadowOf(manager).getNotification(550);
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away while connected.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("notify_record", shown.getChannelId());
        // The notification uses a RemoteViews layout, so it is inflated here to read its texts.
        View content = shown.contentView.apply(app, null);
        assertEquals("Connected", ((TextView) content.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("VPNova " + activity.getPresenter().selectedServer.getName(),
                ((TextView) content.findViewById(R.id.tv_connect_name)).getText().toString());
        // Its tap opens the main screen.
        assertEquals(MainPrActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // The system starts the VPN service the screen asked for.
        Robolectric.buildService(LocalVpnService.class, shadowOf((Application) app).getNextStartedService()).create().startCommand(0, 1);
        // A second click on the same button disconnects; the wait needs both the service stopped
        // and notification 550 gone.
        activity.findViewById(R.id.tv_connect).performClick();
        backend.await(() -> !LocalVpnService.IsRunning && shadowOf(manager).getNotification(550) == null);
        assertNull(shadowOf(manager).getNotification(550));
    }

    /**
     * Inflates the notification's RemoteViews afresh on each call, so each call reads the
     * notification's current state text.
     */
    private String state(Notification shown) {
        return ((TextView) shown.contentView.apply(app, null).findViewById(R.id.tv_state)).getText().toString();
    }

    @Test
    public void connectShowsConnectingBeforeConnected() throws Exception {
        // Type 1 shows the notification while still connecting, unlike type 2.
        MainPrActivity activity = openMain(1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        activity.findViewById(R.id.tv_connect).performClick();
        // Checked right after the click with no wait, so the connecting text must already be shown
        // when the click returns.
        assertEquals(app.getString(R.string.index_txt_connecting), state(shadowOf(manager).getNotification(550)));
        backend.await(() -> "Connected".equals(state(shadowOf(manager).getNotification(550))));
    }

    @Test
    public void recordButtonTwoOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Broadcasts are delivered when the main looper runs, hence idle() after each send; button
        // id 1 must start nothing.
        app.sendBroadcast(new Intent("com.android.vpnova.notify.record").putExtra("ButtonId", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent("com.android.vpnova.notify.record").putExtra("ButtonId", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainPrActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
