/*
 * Checks that ToastUtils, once given the application context, shows a text as a toast and drops
 * the literal string "null".
 */
package com.syvitia.app.framework.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastUtilsTest {

    @Test
    public void showsTheTextAndSkipsTheWordNull() {
        ToastUtils.setContext(RuntimeEnvironment.getApplication());
        ToastUtils.showTextToast("Copied");
        // Idling the main looper runs the queued toast before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        ToastUtils.showTextToast("null");
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 1 after the second call, which shows the "null" text produced no
        // toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
