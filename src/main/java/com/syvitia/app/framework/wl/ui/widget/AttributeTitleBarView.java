/*
 * A title bar that, once inflated, finds its up-button area, title and tab-strip children by id.
 * It gives the tab strip a fixed look: a bold selected tab, tabs that do not stretch, no all-caps,
 * no dividers, and a short sticky indicator, with colours and sizes taken from resources.
 * getPagerSlidingTab hands that styled strip to callers so they can bind it to a pager. The
 * inflated layout must contain view_pager_strip, because the strip is used straight after the
 * lookup.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.syvitia.util.DisplayUtil;
import com.vpnova.pro.android.R;

public class AttributeTitleBarView extends TitleBarView{

    public AttributeTitleBarView(Context context) {
        super(context);
    }

    public AttributeTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttributeTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AttributeTitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * These three are assigned only in onFinishInflate, so they stay null until inflation has
     * finished.
     */
    private PagerSlidingTabStrip pagerTab;
    private View upLayout;
    private OfficeTextView titleView;

    /** {@inheritDoc} */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        upLayout = findViewById(R.id.rl_title_bar_up);
        titleView = (OfficeTextView) findViewById(R.id.title_bar_title);
        pagerTab = (PagerSlidingTabStrip) findViewById(R.id.view_pager_strip);

        // 默认颜色与大小
        pagerTab.selectedTextColor = null;
        pagerTab.tabLeadingIcon = 1;
        pagerTab.updateTabStyles();
        pagerTab.setSelectedBold(true);
        pagerTab.setShouldExpand(false);
        pagerTab.setAllCaps(false);
        // The text size is a pixel value read from a dimension resource. The dp2px calls below
        // convert density-independent sizes to pixels: 2 for the indicator height, 9 for the side
        // padding of each tab, and 15 for the indicator width.
        pagerTab.setTextSize(getResources().getDimensionPixelOffset(R.dimen.title_tab_text_size));
        pagerTab.setIndicatorHeight(DisplayUtil.dp2px(2.0F));
        pagerTab.setTextColorResource(R.color.tab_title_selector);
        pagerTab.setIndicatorColor(getResources().getColor(R.color.skin_color_t1));
        pagerTab.setNeedDrawDivider(false);
        pagerTab.setTabPaddingLeftRight(DisplayUtil.dp2px(9.0F));
        pagerTab.setIndicatorWidth(DisplayUtil.dp2px(15.0F));
        pagerTab.setIndicatorSticky(true);
    }

    /**
     * Returns null if called before onFinishInflate has run.
     */
    public PagerSlidingTabStrip getPagerSlidingTab() {
        return pagerTab;
    }

}
