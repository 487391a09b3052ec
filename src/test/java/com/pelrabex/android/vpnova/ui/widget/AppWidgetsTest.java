/*
 * Robolectric tests check the app's custom widgets by measuring, laying out and drawing them into
 * bitmaps and reading pixels, or by feeding them touch and scroll events. The static layout helper
 * forces an exact size and lays the view out at the origin. The static draw helper renders the
 * view onto an ARGB bitmap of the size given, where assertions check chosen pixels' colors or
 * alpha. Touch events are single-pointer events at y = 50 stamped with the current uptime.
 */
package com.pelrabex.android.vpnova.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelrabex.android.vpnova.ui.widget.dashboard.RoundLightBarView;
import com.vpnova.pro.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * NATIVE graphics mode makes Canvas draw real pixels, which the pixel assertions need.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppWidgetsTest {
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void animationHelpersSetVisibilityAndAttachAnAnimation() {
        View view = new View(activity);
        view.setVisibility(View.GONE);
        // Showing a view that is GONE makes it visible and leaves an Animation on it; the slide
        // helpers switch visibility the same way.
        AnimationShowUtils.animateVisibility(view, AnimationShowUtils.AnimationState.STATE_SHOW, 300);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertNotNull(view.getAnimation());
        AnimationShowUtils.hideSlideDown(view, 300);
        assertEquals(View.GONE, view.getVisibility());
        AnimationShowUtils.showSlideUp(view, 300);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void roundImageIsSquareAndClipsItsImageToACircle() {
        RoundImageView image = new RoundImageView(activity, null);
        Bitmap red = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        image.setImageBitmap(red);
        // Given 100x60, the assertions expect the square to take the smaller side, 60.
        layout(image, 100, 60);
        assertEquals(60, image.getMeasuredWidth());
        assertEquals(60, image.getMeasuredHeight());
        Bitmap drawn = draw(image, 60, 60);
        // The center keeps the bitmap's red, while (1,1), about 41 px from the center (30,30) and
        // so outside the radius-30 circle, stays transparent.
        assertEquals(Color.RED, drawn.getPixel(30, 30));
        assertEquals(0, Color.alpha(drawn.getPixel(1, 1)));

        // a plain color has no size of its own
        image.setImageDrawable(new ColorDrawable(Color.BLUE));
        drawn = draw(image, 60, 60);
        // Even without a size of its own, the color fills the circle and the corners stay
        // transparent.
        assertEquals(Color.BLUE, drawn.getPixel(30, 30));
        assertEquals(0, Color.alpha(drawn.getPixel(1, 1)));
    }

    @Test
    public void roundLightBarBuiltWithThreeArgumentsDrawsItsRingOverTheImage() {
        // This uses the three-argument constructor, with no attributes and default style 0.
        RoundLightBarView bar = new RoundLightBarView(activity, null, 0);
        Bitmap white = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        bar.setImageBitmap(white);
        // FIT_XY stretches the white bitmap over all 200x200, so any non-white pixel on the middle
        // row comes from the ring.
        bar.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        layout(bar, 200, 200);
        Bitmap drawn = draw(bar, 200, 200);
        int ringChanged = 0;
        for (int x = 0; x < 200; x++) {
            if (drawn.getPixel(x, 100) != Color.WHITE) ringChanged++;
        }
        assertTrue(ringChanged > 0);
    }

    @Test
    public void arcBackgroundFillsBelowItsCurveWithItsGradient() {
        // Attributes are given directly: a red-to-blue gradient and a 10px curve height.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.arcBeginColor, "#FFFF0000")
                .addAttribute(R.attr.arcCurveHeight, "10px")
                .addAttribute(R.attr.arcEndColor, "#FF0000FF")
                .build();
        ArcBackgroundView arc = new ArcBackgroundView(activity, attrs);
        layout(arc, 400, 1000);
        Bitmap drawn = draw(arc, 400, 1000);
        // (5,2) lies near the top-left, above the curve, so nothing is drawn there.
        assertEquals(0, Color.alpha(drawn.getPixel(5, 2)));
        int bottom = drawn.getPixel(200, 998);
        // Near the bottom edge the gradient is almost pure blue, its end color.
        assertTrue(Color.blue(bottom) > 240 && Color.red(bottom) < 15);
        int upper = drawn.getPixel(200, 500);
        // Halfway down, red and blue are both above 100, so the pixel is a blend of the two
        // colors.
        assertTrue(Color.red(upper) > 100 && Color.blue(upper) > 100);
    }

    @Test
    public void nestedRecyclerLetsItsParentInterceptOnlyNonLeftwardSwipes() {
        // The anonymous parent records the last disallow request here; it stays null if none is
        // made.
        final Boolean[] disallowed = new Boolean[1];
        FrameLayout parent = new FrameLayout(activity) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed[0] = disallow;
            }
        };
        MyRecyclerView recycler = new MyRecyclerView(activity);
        parent.addView(recycler);
        // A move left from x=100 to 60 makes the recycler stop its parent from intercepting
        // (true); a move right to 140 gives interception back (false).
        recycler.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        recycler.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 60));
        assertTrue(disallowed[0]);
        recycler.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 140));
        assertFalse(disallowed[0]);
    }

    @Test
    public void scrollViewsReportScrollChangesToTheirListeners() {
        // Holds the last top offset the listener saw.
        final int[] rl = new int[1];
        RLScrollView rlScroll = new RLScrollView(activity, null);
        rlScroll.setOnScrollListener(new RLScrollView.ScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                rl[0] = t;
            }
        });
        // Content 1000 px tall in a 200 px window leaves room to scroll to 150 or 120.
        rlScroll.addView(tall());
        layout(rlScroll, 100, 200);
        // scrollTo alone is enough for the listener to report the new top.
        rlScroll.scrollTo(0, 150);
        assertEquals(150, rl[0]);

        final int[] custom = new int[1];
        CustomScrollView scroll = new CustomScrollView(activity, null);
        scroll.setOnScrollListener(new CustomScrollView.ScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                custom[0] = scrollY;
            }
        });
        scroll.addView(tall());
        layout(scroll, 100, 200);
        // a fling goes on after the finger is lifted
        scroll.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50));
        scroll.onTouchEvent(event(MotionEvent.ACTION_UP, 50));
        scroll.scrollTo(0, 120);
        // The looper runs for 100 ms before the check, leaving time for any delayed report after
        // the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(120, custom[0]);
    }

    private View tall() {
        View content = new View(activity);
        content.setMinimumHeight(1000);
        return content;
    }

    private static MotionEvent event(int action, float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, 50, 0);
    }

    /**
     * Measures with EXACTLY specs, so the view can still choose a smaller measured size (as the
     * round image does), and lays it out at that size.
     */
    static void layout(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    static Bitmap draw(View view, int w, int h) {
        // The view draws onto a new, transparent ARGB bitmap, so any pixel the view does not paint
        // keeps alpha 0.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
