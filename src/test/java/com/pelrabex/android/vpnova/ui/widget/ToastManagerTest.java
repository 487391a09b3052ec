/*
 * One Robolectric test checks ToastManager through ShadowToast and the paused main looper. Calls
 * made before the looper runs show one toast with the latest text, and a blank or "null" text
 * shows nothing. The toast is cancelled 5 s after the last call of any kind.
 */
package com.pelrabex.android.vpnova.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.vpnova.pro.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastManagerTest {

    @Test
    public void latestMessageWinsBlanksAreIgnoredAndTheToastGoes5SecondsAfterTheLastCall() {
        Application app = RuntimeEnvironment.getApplication();
        // Both calls come before the looper runs, so only one toast shows, with the second text.
        ToastManager.show(app, "first");
        ToastManager.show(app, "second");
        idle(0);
        assertEquals(1, ShadowToast.shownToastCount());
        Toast toast = ShadowToast.getLatestToast();
        // The text sits in the toast_text view of the toast's custom layout.
        assertEquals("second", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());

        // A single space and the literal text "null" show no toast, so the count stays 1.
        ToastManager.show(app, " ");
        ToastManager.show(app, "null");
        idle(0);
        assertEquals(1, ShadowToast.shownToastCount());

        // the blank calls still restart the 5 s timer
        idle(4000);
        // 4000 ms after the last call the toast is still up; by 5100 ms it has been cancelled.
        assertFalse(shadowOf(toast).isCancelled());
        idle(1100);
        assertTrue(shadowOf(toast).isCancelled());

        // After the cancel, a new message makes a second toast.
        ToastManager.show(app, "third");
        idle(0);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("third", ShadowToast.getTextOfLatestToast());
    }

    private static void idle(long ms) {
        // The main looper is paused, so posted and delayed work runs only while this advances the
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
