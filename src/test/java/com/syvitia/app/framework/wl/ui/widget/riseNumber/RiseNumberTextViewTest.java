/*
 * Runs the RiseNumberTextView count-up on Robolectric's main looper, then checks that the final
 * text is the target number and that the end listener fired exactly once.
 */
package com.syvitia.app.framework.wl.ui.widget.riseNumber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RiseNumberTextViewTest {

    @Test
    public void countsUpToItsNumberAndTellsItsEndListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RiseNumberTextView text = new RiseNumberTextView(activity);
        // A one-element array lets the anonymous listener count onEndFinish calls from inside its
        // callback.
        final int[] ends = new int[1];
        text.setOnEnd(new RiseNumberTextView.OnEndListener() {
            @Override
            public void onEndFinish() {
                ends[0]++;
            }
        });
        // as the VIP page sets it up
        text.fromNumber = 0.0F;
        text.number = 1234;
        text.numberType = 1;
        text.duration = 1000L;
        text.start();
        // Advancing 3000 ms, three times the 1000 ms duration, lets the animation reach its last
        // frame and call the end listener before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("1234", text.getText().toString());
        assertEquals(1, ends[0]);
    }
}
