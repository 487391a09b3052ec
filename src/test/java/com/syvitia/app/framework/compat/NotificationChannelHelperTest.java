/*
 * Creates notification channels with NotificationChannelHelper and reads them back from the
 * NotificationManager. A low-importance channel with a null name gets the name "VPNova", has no
 * sound and does not bypass Do Not Disturb. A high-importance channel also has no sound but does
 * bypass it. setChannelId writes the id onto an existing Notification.
 */
package com.syvitia.app.framework.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationChannelHelperTest {

    @Test
    public void channelsAreSilentAndOnlyImportantOnesBypassDnd() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A null name is passed here, and the assert below expects "VPNova" as the resulting name.
        NotificationChannelHelper.createChannel(app, "vpn", null, NotificationManager.IMPORTANCE_LOW);
        NotificationChannel channel = manager.getNotificationChannel("vpn");
        assertEquals("VPNova", channel.getName().toString());
        assertNull(channel.getSound());
        assertFalse(channel.canBypassDnd());

        // Only the importance differs from the first channel in what the asserts check, and only
        // this channel bypasses Do Not Disturb.
        NotificationChannelHelper.createChannel(app, "push", "Push", NotificationManager.IMPORTANCE_HIGH);
        channel = manager.getNotificationChannel("push");
        assertNull(channel.getSound());
        assertTrue(channel.canBypassDnd());

        Notification notification = new Notification();
        // The notification is built without a channel and then given one.
        NotificationChannelHelper.setChannelId(notification, "vpn");
        assertEquals("vpn", notification.getChannelId());
    }
}
