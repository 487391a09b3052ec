/*
 * Walks PtrColorfulHeader through one pull-to-refresh cycle by calling its UI handler methods in
 * the order a frame would: prepare, position change, refresh begin, complete and reset. It then
 * applies a HeaderStyle. Each step is checked through the title view's text and its start compound
 * drawable, and through the header's animation. The frame is never laid out or touched; it only
 * carries the refresh offset the header reads.
 */
package com.syvitia.app.framework.wl.ui.widget.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.widget.TextView;

import com.vpnova.pro.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PtrColorfulTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void headerAsksForReleaseSpinsWhileRefreshingAndShowsDoneAfter() {
        PtrColorfulHeader header = new PtrColorfulHeader(activity, null);
        TextView title = (TextView) header.findViewById(R.id.tv_ptr_header_title);
        PtrFrameLayout frame = new PtrFrameLayout(activity);
        // The refresh offset is 100, so a pull that passes it should ask for release.
        frame.setOffsetToRefresh(100);
        header.setReleaseTitleTxt("Release to refresh");
        header.onUIRefreshPrepare(frame);

        PtrIndicator indicator = new PtrIndicator();
        // Two positions are set so the indicator moves from 60 to 150, crossing the offset of 100
        // while the touch is down.
        indicator.setCurrentPos(60);
        indicator.setCurrentPos(150);
        header.onUIPositionChange(frame, true, PtrFrameLayout.PTR_STATUS_PREPARE, indicator);
        assertEquals("Release to refresh", title.getText().toString());

        // While refreshing, the title text is emptied and an animation runs on the header.
        header.onUIRefreshBegin(frame);
        assertNotNull(header.getAnimation());
        assertEquals("", title.getText().toString());

        // Completion stops the animation and puts the done icon at the start of the title.
        header.onUIRefreshComplete(frame);
        assertNull(header.getAnimation());
        assertEquals(R.drawable.ic_pull_refresh_complete, shadowOf(title.getCompoundDrawablesRelative()[0]).getCreatedFromResId());

        // Reset brings the progress icon back for the next pull.
        header.onUIReset(frame);
        assertEquals(R.drawable.ic_colorful_progress, shadowOf(title.getCompoundDrawablesRelative()[0]).getCreatedFromResId());

        PtrColorfulHeader.HeaderStyle style = new PtrColorfulHeader.HeaderStyle();
        // getTextSize reports pixels, and the 30 set in the style reads back unchanged; the text
        // color is applied as given.
        style.textSize = 30;
        style.textColor = Color.RED;
        header.setHeaderStyle(style);
        assertEquals(30f, title.getTextSize(), 0.01f);
        assertEquals(Color.RED, title.getCurrentTextColor());
    }
}
