/*
 * Drives the framework's custom widgets inside a plain Robolectric activity with native graphics,
 * so drawing into a bitmap gives real pixels to check. The helpers at the end build touch events,
 * force an exact measure and layout, and draw a view into a new bitmap. Most tests lay a view out
 * with these before reading its state or pixels. TabAdapter supplies two pages and their custom
 * tab views for the pager tests.
 */
package com.syvitia.app.framework.wl.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vpnova.pro.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameworkWidgetsTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own freshly
     * resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void titleBarIsFoundInTheWindowAndDrivesTitleBackAndRightText() {
        activity.setContentView(R.layout.layout_title_bar);
        // The bar is looked up from the window, so setContentView has to come first.
        TitleBarView bar = TitleBarView.fromWindow(activity.getWindow());
        assertNotNull(bar);
        bar.setTitle("Servers");
        assertEquals("Servers", bar.getTitleTextView().getText().toString());
        bar.setTitleResColor(R.color.skin_color_statusbar);
        assertEquals(activity.getColor(R.color.skin_color_statusbar), bar.getTitleTextView().getCurrentTextColor());

        // setBackClickFinish wires the back button to finish the given activity, which the click
        // then proves.
        bar.setBackClickFinish(activity);
        bar.getTitleBarBackBtn().performClick();
        assertTrue(activity.isFinishing());

        // Setting right text switches the bar to the right-hand action: the back button is hidden
        // and the right-side container shows the text.
        bar.setTitleRightText("Save");
        assertEquals(View.GONE, bar.getTitleBarBackBtn().getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.rl_title_right).getVisibility());
        assertEquals("Save", ((TextView) bar.findViewById(R.id.tv_title_right)).getText().toString());
    }

    @Test
    public void tabStripInTheAttributeTitleBarSelectsPagesAndHighlightsItsTab() {
        activity.setContentView(R.layout.activity_vpnserver_all_main);
        // The server list layout holds an AttributeTitleBarView, which is why the window lookup
        // can be cast; its tab strip is then bound to the layout's pager.
        AttributeTitleBarView bar = (AttributeTitleBarView) TitleBarView.fromWindow(activity.getWindow());
        final PagerSlidingTabStrip strip = bar.getPagerSlidingTab();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setAdapter(new TabAdapter(strip));
        strip.setViewPager(pager);
        // updateSelectedTab is called by hand so the first tab is marked selected before any page
        // change happens.
        strip.updateSelectedTab(pager.getCurrentItem());

        // The strip's first child holds one tab view per adapter page, here two.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        // Clicking a tab moves the pager, moves the selection mark and makes the tab's typeface
        // bold; selectTab does the same from code.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(tabs.getChildAt(0).isSelected());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertTrue(((TextView) tabs.getChildAt(1)).getTypeface().isBold());

        strip.selectTab(0);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void indexPagerIgnoresTouchesWhileScrollingIsOff() {
        // The adapter is given no strip because this pager never asks for tab views.
        IndexViewPager pager = new IndexViewPager(activity);
        pager.setAdapter(new TabAdapter(null));
        layout(pager, 200, 100);
        // With scrolling off, both touch and intercept return false so the touch is not taken;
        // turned back on, a down at x=150 inside the 200 width is handled again.
        pager.setCanScroll(false);
        assertFalse(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 50)));
        assertFalse(pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 50)));
        pager.setCanScroll(true);
        assertTrue(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 50)));
    }

    @Test
    public void avatarMeasuresItsBorderAndRoundsItsCorners() {
        // An 8px border and a 20px corner radius are given as attributes, then the view is
        // measured with at most 100 wide and exactly 48 high.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.borderWidth, "8px")
                .addAttribute(R.attr.cornerRadius, "20px")
                .build();
        AvatarImageView avatar = new AvatarImageView(activity, attrs);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(avatar, new FrameLayout.LayoutParams(100, 48));
        avatar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        // border mode -2 by default: half the border is added to the width
        assertEquals(52, avatar.getMeasuredWidth());
        // Half of the 8px border is 4 of the 52 measured pixels.
        assertEquals(48, avatar.getMeasuredHeight());

        avatar.setAvatar(R.drawable.ic_contact_default);
        // Laid out at its measured size, the top-left pixel falls outside the 20px rounded corner
        // and stays transparent, while the centre shows the default contact drawable's grey.
        avatar.layout(0, 0, 52, 48);
        Bitmap drawn = draw(avatar, 52, 48);
        assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));
        assertEquals(Color.rgb(0x9E, 0x9E, 0x9E), drawn.getPixel(24, 24));
    }

    @Test
    public void clearEditShowsItsIconWithTextAndATapOnTheIconClearsIt() {
        // The clear icon is the end compound drawable, index 2, and it appears only once there is
        // text.
        ClearEditText edit = new ClearEditText(activity, null);
        edit.setPadding(0, 0, 10, 0);
        new FrameLayout(activity).addView(edit, new FrameLayout.LayoutParams(300, 60));
        layout(edit, 300, 60);
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("abc");
        assertNotNull(edit.getCompoundDrawables()[2]);
        int iconWidth = edit.getCompoundDrawables()[2].getIntrinsicWidth();
        // The tap is an ACTION_UP at the icon's centre: 300 wide minus 10 right padding minus half
        // the icon width, at mid height 30. It must empty the text and remove the icon.
        edit.onTouchEvent(touch(MotionEvent.ACTION_UP, 300 - 10 - iconWidth / 2f, 30));
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }

    @Test
    public void clickPreventableTextPassesClicksAndEatsLongClicks() {
        // A click reaches the listener; a long click also returns true but does not run onClick,
        // so the count stays at 1.
        ClickPreventableTextView text = new ClickPreventableTextView(activity, null);
        final int[] clicks = new int[1];
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        assertTrue(text.performClick());
        assertTrue(text.performLongClick());
        assertEquals(1, clicks[0]);
    }

    @Test
    public void adjustTextNarrowsToItsEllipsizedLine() {
        // One line ending in an ellipsis inside a parent 200 wide.
        AdjustTextView text = new AdjustTextView(activity);
        text.setMaxLines(1);
        text.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(parent, new ViewGroup.LayoutParams(200, 100));
        text.setText("a long long long long long long long long long title");
        // The first layout and the idle let the view work out its maximum width from the shortened
        // line, capped by the 200 parent.
        layout(parent, 200, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text.getMaxWidth() <= 200);
        // A second layout pass then measures the view to exactly that maximum width.
        layout(parent, 200, 100);
        assertEquals(text.getMaxWidth(), text.getMeasuredWidth());
    }

    @Test
    public void translationImageCentreCropsItsDrawableAndRoundsTheCorners() {
        // Uses the MATRIX scale type, so setDrawable's own matrix is what the checks below read.
        TranslationImageView image = new TranslationImageView(activity, null);
        image.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
        layout(image, 100, 100);
        Bitmap wide = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        image.setDrawable(new BitmapDrawable(activity.getResources(), wide));
        float[] m = new float[9];
        image.getImageMatrix().getValues(m);
        // A 200×50 bitmap in a 100×100 view is scaled by 100/50 = 2 to 400×100. The x offset is
        // expected at -149.5, half a pixel right of (100 - 400) / 2.
        assertEquals(2f, m[0], 0.001f);
        assertEquals(-149.5f, m[2], 0.001f);

        // With 30px corners the centre keeps the blue, and the pixel at (1,1) falls outside the
        // rounded corner, so it is transparent.
        image.setCornerPix(30);
        Bitmap drawn = draw(image, 100, 100);
        assertEquals(Color.BLUE, drawn.getPixel(50, 50));
        assertEquals(0, Color.alpha(drawn.getPixel(1, 1)));
    }

    @Test
    public void flowAnimationFloatsItsItemsUpAndRemovesThem() {
        // Items are added to this view as children, so the hierarchy listener counts them and
        // records where each one was when removed.
        FlowAnimView flow = new FlowAnimView(activity, null);
        activity.setContentView(flow, new ViewGroup.LayoutParams(300, 600));
        layout(flow, 300, 600);
        flow.setParams(R.drawable.ic_search_delete, R.drawable.ic_progress_play);
        final int[] added = new int[1];
        final float[] lastY = {-1f};
        flow.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                lastY[0] = child.getY();
            }
        });
        // start(3) launches three items; advancing the looper clock 5000 ms lets their animations
        // finish and each item be removed.
        flow.start(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(3, added[0]);
        assertEquals(0, flow.getChildCount());
        // each item ends its flight at the top
        assertEquals(0f, lastY[0], 1f);
    }

    @Test
    public void playableProgressPulsesWhileWaitingAndShowsPlayWhenDone() {
        // The bar is laid out at 96×96 inside a parent so it can be drawn.
        PlayableProgressBar bar = new PlayableProgressBar(activity, null);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(bar, new FrameLayout.LayoutParams(96, 96));
        layout(parent, 96, 96);
        // Progress -1 is the waiting state: a pulse animation with no background, which starts
        // only once the parent is drawn.
        bar.setProgress(-1);
        assertNotNull(bar.getAnimation());
        assertNull(bar.getBackground());
        draw(parent, 96, 96);
        assertTrue(bar.getAnimation().hasStarted());
        // At 40 the animation is cleared and there is still no background; at 100 the background
        // becomes the play icon resource.
        bar.setProgress(40);
        assertNull(bar.getAnimation());
        assertNull(bar.getBackground());
        bar.setProgress(100);
        assertEquals(R.drawable.ic_progress_play, shadowOf(bar.getBackground()).getCreatedFromResId());
    }

    @Test
    public void pressedImageRoundsItsCornersAndTintsWhenPressed() {
        // With 10px corners a white image stays white in the middle and is transparent at (0,0).
        PressedImageView image = new PressedImageView(activity, null);
        Bitmap white = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        image.setImageBitmap(white);
        image.setCornerPix(10);
        layout(image, 40, 40);
        Bitmap drawn = draw(image, 40, 40);
        assertEquals(Color.WHITE, drawn.getPixel(20, 20));
        assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));
        // With no corners and no background, pressing draws the white darkened to the grey 0xAA in
        // each channel.
        image.setCornerPix(0);
        image.setBackground(null);
        image.setPressed(true);
        assertEquals(Color.rgb(0xAA, 0xAA, 0xAA), draw(image, 40, 40).getPixel(20, 20));
    }

    @Test
    public void avatarAndPressedImageShowTheImageAtAUrl() throws Exception {
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // A green PNG written to the cache directory serves as the local image path for both
        // views.
        File file = new File(activity.getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(file);
        green.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        AvatarImageView avatar = new AvatarImageView(activity, null);
        PressedImageView image = new PressedImageView(activity, null);
        image.setBackgroundColor(Color.RED);
        FrameLayout root = new FrameLayout(activity);
        root.addView(avatar, new FrameLayout.LayoutParams(40, 40));
        root.addView(image, new FrameLayout.LayoutParams(40, 40));
        activity.setContentView(root);

        avatar.setCornerPix(20);
        avatar.setAvatar(file.getPath());
        image.setImage(file.getPath());
        long end = System.currentTimeMillis() + 10000;
        // Loading does not finish within the call. The test therefore polls for up to 10 seconds,
        // idling the looper and sleeping 20 ms each round, until the pressed image switches to
        // CENTER_CROP, taken here as the sign that its bitmap arrived.
        while (image.getScaleType() != android.widget.ImageView.ScaleType.CENTER_CROP && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Once loaded, the red background is removed and the green image fills the view. The
        // avatar's 20px corners on a 40px square make a circle, so (1,1) is transparent.
        assertNull(image.getBackground());
        assertEquals(Color.GREEN, draw(image, 40, 40).getPixel(20, 20));
        Bitmap round = draw(avatar, 40, 40);
        assertEquals(Color.GREEN, round.getPixel(20, 20));
        assertEquals(0, Color.alpha(round.getPixel(1, 1)));
    }

    /** Two text pages whose tabs are the pages' own custom views. */
    static final class TabAdapter extends PagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
        /**
         * Only getCustomTabView uses the strip, which lets the IndexViewPager test pass null.
         */
        private final PagerSlidingTabStrip strip;

        TabAdapter(PagerSlidingTabStrip strip) {
            this.strip = strip;
        }

        @Override
        public View getCustomTabView(int position) {
            TextView tab = new TextView(strip.getContext());
            tab.setText(position == 0 ? "SVIP" : "Free");
            // Tabs take the strip's current text color so they start out matching its style.
            tab.setTextColor(strip.getTextColor());
            return tab;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys: instantiateItem returns the view it added, so an identity
            // check finds it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both now, with meta state 0.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    static void layout(View view, int w, int h) {
        // EXACTLY specs fix the size whatever the layout params say; layout then places the view
        // at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    static Bitmap draw(View view, int w, int h) {
        // A new ARGB_8888 bitmap starts fully transparent, so any pixel the view does not paint
        // reads with alpha 0.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
