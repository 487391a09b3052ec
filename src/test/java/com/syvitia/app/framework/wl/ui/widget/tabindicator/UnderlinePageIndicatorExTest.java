/*
 * Draws UnderlinePageIndicatorEx into a bitmap with native graphics and checks where its underline
 * sits for each page of a two-page ViewPager. The indicator and the pager share a 200 px wide
 * vertical layout, so each page owns a 100 px slot of the 200x10 indicator. The test samples
 * pixels inside each slot.
 */
package com.syvitia.app.framework.wl.ui.widget.tabindicator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnderlinePageIndicatorExTest {

    @Test
    public void underlineOfIndicatorWidthFollowsTheCurrentPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // A minimal two-page adapter whose pages are plain views added to the container, enough
        // for setCurrentItem to switch between them.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        UnderlinePageIndicatorEx indicator = new UnderlinePageIndicatorEx(activity, null);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(indicator, new LinearLayout.LayoutParams(200, 10));
        root.addView(pager, new LinearLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        // Idling the looper lets the content view measure and lay out, so the indicator has its
        // 200x10 size before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // The 40 px underline falls inside page 0's slot, covering x 50 but not x 20; x 150 in the
        // other slot stays black.
        indicator.setIndicatorWidth(40);
        indicator.setViewPager(pager);

        Bitmap first = draw(indicator);
        assertEquals(Color.WHITE, first.getPixel(50, 5));
        assertEquals(Color.BLACK, first.getPixel(20, 5));
        assertEquals(Color.BLACK, first.getPixel(150, 5));

        // Switching without smooth scrolling moves the underline at once into the second slot: x
        // 150 turns white and x 50 turns back to black.
        pager.setCurrentItem(1, false);
        Bitmap second = draw(indicator);
        assertEquals(Color.BLACK, second.getPixel(50, 5));
        assertEquals(Color.WHITE, second.getPixel(150, 5));
    }

    private static Bitmap draw(View view) {
        // Erasing to black first means any pixel the indicator leaves undrawn reads black, so only
        // the underline produces white.
        Bitmap bitmap = Bitmap.createBitmap(200, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
