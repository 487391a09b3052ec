/*
 * Measures and lays out the two guide widgets directly, without attaching them to a window.
 * AdjustImageView is measured with explicit MeasureSpecs to check that its free side follows the
 * bitmap's aspect ratio, or keeps the given width when it has no bitmap. CustomLinearLayout is
 * laid out to check that its listener receives the new size. Both tests use one activity only as a
 * context.
 */
package com.pelrabex.android.vpnova.ui.guide.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideWidgetsTest {
    /**
     * A field initializer runs once per test instance, and JUnit makes a new instance for each
     * test, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void adjustImageKeepsItsImageAspectRatio() {
        AdjustImageView image = new AdjustImageView(activity);
        image.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // Width is exact at 300 and height only capped at 1000, so a 200x100 bitmap gives a height
        // of 300 * 100 / 200 = 150.
        image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(300, image.getMeasuredWidth());
        assertEquals(150, image.getMeasuredHeight());

        // With adjust-height on, the fixed side flips: height is exact at 80 and width follows the
        // ratio, 80 * 200 / 100 = 160.
        image.setAdjustHeight(true);
        image.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        assertEquals(160, image.getMeasuredWidth());
        assertEquals(80, image.getMeasuredHeight());

        // before it has an image, the width it is given stays
        AdjustImageView empty = new AdjustImageView(activity);
        empty.setAdjustHeight(true);
        empty.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        assertEquals(300, empty.getMeasuredWidth());
    }

    @Test
    public void linearLayoutReportsItsSizeChanges() {
        CustomLinearLayout layout = new CustomLinearLayout(activity);
        final int[] size = new int[2];
        layout.setOnSizeChangedListener(new CustomLinearLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                size[0] = w;
                size[1] = h;
            }
        });
        // Laying out at 120x340 changes the size from the initial 0x0, which fires onSizeChanged,
        // and the listener copies w and h into the array the anonymous class captured.
        layout.layout(0, 0, 120, 340);
        assertEquals(120, size[0]);
        assertEquals(340, size[1]);
    }
}
