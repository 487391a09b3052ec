/*
 * Delivers one push message of each type through the messaging service and checks where each
 * lands. A notice opens a dialog and records its id, a time message posts a notification, a
 * recycle message sets MainPrActivity.recycleId, and a login message stores a flag in
 * ConfigManager. All four run in one test while the same main screen stays open.
 */
package com.pelrabex.android.vpnova.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelrabex.android.vpnova.ui.main.MainPrActivity;
import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.vpnova.pro.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyFirebaseMessagingServiceTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Builds a MESSAGING_EVENT intent with each field as a string extra, starts the service once
     * with it, and idles the main looper so that posted work runs before the asserts.
     */
    private static void deliver(String id, String type, String title, String content) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("id", id).putExtra("type", type).putExtra("title", title)
                .putExtra("content", content).putExtra("time", "1700000000");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachPushTypeReachesTheMainScreen() {
        ConfigManager.getInstance().putBoolean("is_show_welcome", true);
        ConfigManager.getInstance().commitEdits();
        // The flag is set and committed before the main screen is created; that screen stays open
        // for all four messages.
        Robolectric.buildActivity(MainPrActivity.class).setup();

        deliver("7", "notice", "Notice", "Servers restart at 02:00");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Servers restart at 02:00", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // The id arrives as the string "7" and is stored as the number 7.
        assertEquals(7, MainPrActivity.noticeInfo.getId());

        deliver("0", "time", "Time is up", "You have been connected for 30 minutes");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is the one the time message posts.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Time is up", shadowOf(shown).getContentTitle().toString());
        assertEquals("You have been connected for 30 minutes", shadowOf(shown).getContentText().toString());

        deliver("12", "recycle", "", "");
        assertEquals(12, MainPrActivity.recycleId);

        deliver("3", "login", "", "");
        assertEquals(3, ConfigManager.getInstance().getInt("key_loginout_flag", 0));
    }
}
