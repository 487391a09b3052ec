/*
 * A Robolectric test drives CycleViewThreePager, an auto-turning banner, together with its dot
 * indicator through simulated time. Pages are given as a wrapped list with copies at both ends.
 * The idle helper advances the main looper in 16 ms steps and calls computeScroll after each step,
 * so the pager's scroll moves on as it would while drawing. litDot reads which dot has the lit
 * background. The test checks the page position, the lit dot and the listener's page after each
 * turn, including the wrap from the end copy back to the real first page and a touch cancelled
 * mid-stream.
 */
package com.pelrabex.android.vpnova.ui.widget.cycleviewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrabex.android.vpnova.ui.widget.cycleviewpager.listener.CycleViewPagerListener;
import com.vpnova.pro.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CycleViewThreePagerTest {

    @Test
    public void bannerAdvancesOnItsTimerWrapsAndLightsTheMatchingDot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        CycleViewThreePager pager = new CycleViewThreePager(activity);
        CycleViewThreePagerIndicator indicator = new CycleViewThreePagerIndicator(activity);
        root.addView(pager, new LinearLayout.LayoutParams(300, 100));
        root.addView(indicator);
        activity.setContentView(root);
        // The pager drives the indicator, so the two are linked before data arrives.
        pager.setPagerIndicator(indicator);
        final View[] shown = new View[1];
        pager.setOnCycleViewPagerListener(new CycleViewPagerListener() {
            @Override
            public void onPageSelected(View page) {
                shown[0] = page;
            }
        });

        // three items with two wrapped copies at each end, as the SVIP page builds them
        List<View> pages = new ArrayList<View>();
        // Positions 0-6 hold B, C, A, B, C, A, B; the real A, B and C are at 2, 3 and 4.
        for (String s : new String[]{"B", "C", "A", "B", "C", "A", "B"}) {
            TextView page = new TextView(activity);
            page.setText(s);
            pages.add(page);
        }
        pager.setCycle(true);
        pager.setData(pages);
        pager.setTime(1000);
        pager.setWheel(true);
        indicator.setCount(3);
        // 500 ms runs as 32 steps, 512 ms in all; the pager has settled on position 2, the real A,
        // with dot 0 lit.
        idle(pager, 500);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(0, litDot(indicator));

        idle(pager, 1000);
        // One 1000 ms period moves one position: position 3 is B, so dot 1 is lit and the listener
        // got that view.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(1, litDot(indicator));
        assertSame(pages.get(3), shown[0]);
        idle(pager, 1000);
        assertEquals(2, litDot(indicator));
        // the next turn reaches the copy of the first item and jumps back to the real first one
        idle(pager, 1000);
        assertEquals(0, litDot(indicator));
        // The copy of A at position 5 is replaced by the real A at 2, so dot 0 is lit again.
        assertEquals(2, pager.getCurrentItem());
        idle(pager, 1000);
        assertEquals(1, litDot(indicator));

        // once the turn under way has settled, a touch that a parent takes over (cancelled) lets
        // the timer go on
        idle(pager, 600);
        assertEquals(2, litDot(indicator));
        // The touch starts and is cancelled without moving; 1500 ms later the timer has turned
        // once more, from dot 2 to dot 0.
        pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN));
        pager.onTouchEvent(touch(MotionEvent.ACTION_CANCEL));
        idle(pager, 1500);
        assertEquals(0, litDot(indicator));
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // The touch point (150, 50) is the middle of the 300x100 pager.
        return MotionEvent.obtain(now, now, action, 150, 50, 0);
    }

    /** Lets time pass frame by frame; each frame moves the pager's page scroll on as drawing does. */
    private static void idle(View pager, long ms) {
        // ms is rounded up to a multiple of 16, e.g. 1000 runs as 63 steps, 1008 ms.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    /**
     * Returns the index of the one lit dot, or -1 if none is lit; a second lit dot fails the test.
     */
    private static int litDot(LinearLayout indicator) {
        int lit = -1;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            if (shadowOf(indicator.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.bg_rounded_gray_indicator_light) {
                assertEquals(-1, lit);
                lit = i;
            }
        }
        return lit;
    }
}
