/*
 * Builds one tab view per adapter page inside a horizontal LinearLayout, wires each tab's click to
 * the pager, and listens to the pager to redraw an underline. onPageScrolled stores the page and
 * offset that onDraw uses to slide the underline between neighbouring tabs. Taps and
 * onPageSelected go through updateSelectedTab, which sets the selected state, bold weight and
 * colour. Style setters store their value and reapply it through updateTabStyles. shouldExpand
 * must be set before setViewPager, because tabs get their layout params only when built.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page of a ViewPager, with an underline below the current one. Tapping a
 * tab selects its page. An adapter that is a CustomTabProvider supplies its own tab views.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface CustomTabProvider {
        View getCustomTabView(int position);
    }

    /** Text colour of the selected tab; null keeps the tab colour (which may be a selector). */
    public ColorStateList selectedTextColor;
    public int tabLeadingIcon;

    /**
     * Holds the tab views in adapter order, so child i is page i; onDraw and updateSelectedTab
     * rely on this.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * The page at the left during a swipe; the next field holds how far, from 0 to 1, the pager
     * has moved toward the following page.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private boolean selectedBold;
    private boolean shouldExpand;
    private boolean allCaps = true;
    private boolean indicatorSticky;
    private int textSize;
    /**
     * Black in every state until setTextColorResource is called.
     */
    private ColorStateList textColor = ColorStateList.valueOf(Color.BLACK);
    /**
     * Zero by default, so no underline shows until setIndicatorHeight is called.
     */
    private int indicatorHeight;
    /**
     * 0 lets the underline span the full tab width.
     */
    private int indicatorWidth;
    private int tabPadding;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the container, and with it expanded tabs, stretch across the strip
        // when the content is narrower than the strip.
        setFillViewport(true);
        // Makes sure onDraw runs for this view group, so the underline gets painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        // Default text size in pixels, taken from a plain TextView in this context.
        textSize = (int) new TextView(context).getTextSize();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Registered before the tabs are built. It keeps currentPosition in step with swipes.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                // Redraws on every scroll callback, so the underline follows the finger.
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateSelectedTab(position);
            }
        });
        // Rebuilds from scratch, so calling again after the adapter's count changes gives a fresh
        // row.
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View tab;
            // A CustomTabProvider adapter supplies the whole view. updateTabStyles then only pads
            // it, unless the view is itself a TextView.
            if (pager.getAdapter() instanceof CustomTabProvider) {
                tab = ((CustomTabProvider) pager.getAdapter()).getCustomTabView(i);
            } else {
                TextView text = new TextView(getContext());
                text.setText(pager.getAdapter().getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            // A final copy, so each click listener keeps its own page number.
            final int position = i;
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            // Width 0 with weight 1 splits the strip evenly. Otherwise each tab wraps its content
            // and the strip scrolls.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Styles first, then selection, so the selected colour set by updateSelectedTab is not
        // overwritten by updateTabStyles' plain colour.
        updateTabStyles();
        currentPosition = pager.getCurrentItem();
        updateSelectedTab(currentPosition);
    }

    /** Shows the page of the given tab. */
    public void selectTab(int position) {
        if (pager != null) {
            // When the page changes, setCurrentItem also fires onPageSelected, which calls
            // updateSelectedTab again. The direct call below still covers a strip without a pager.
            pager.setCurrentItem(position);
        }
        updateSelectedTab(position);
    }

    /** Marks the given tab selected (and bold if so set) and the others not. */
    public void updateSelectedTab(int position) {
        currentPosition = position;
        // Resetting the offset puts the underline squarely under this tab until the next scroll
        // callback.
        currentPositionOffset = 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            TextView text = findText(tab);
            if (text != null) {
                // A null typeface with a style picks the default family in that style, replacing
                // any font family the tab had.
                text.setTypeface(null, selectedBold && i == position ? Typeface.BOLD : Typeface.NORMAL);
                // Without selectedTextColor, colours are left alone, and a selector in textColor
                // reacts to setSelected above.
                if (selectedTextColor != null) {
                    text.setTextColor(i == position ? selectedTextColor : textColor);
                }
            }
        }
        invalidate();
    }

    public void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            if (tab instanceof TextView) {
                TextView text = (TextView) tab;
                // The size is taken as pixels, matching setTextSize's parameter.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                text.setTextColor(textColor);
                text.setAllCaps(allCaps);
            }
        }
    }

    /**
     * Depth-first search: the first TextView in child order is returned, or null when the tab
     * holds none.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing before any tabs exist, or when the position is past the last tab.
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // A sticky indicator stays under the current tab while the pages slide.
        if (!indicatorSticky && currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Example: the current tab spans 0–100, the next 100–250, and the offset is 0.4. Then
            // left = 0 + 100 × 0.4 = 40 and right = 100 + 150 × 0.4 = 160.
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        // Example: a span of 120 with indicatorWidth 40 moves left by (120 - 40) / 2 = 40 and
        // leaves a 40-wide bar centred under the tab.
        if (indicatorWidth > 0 && right - left > indicatorWidth) {
            left += (right - left - indicatorWidth) / 2;
            right = left + indicatorWidth;
        }
        int height = getHeight();
        // The bar sits on the strip's bottom edge and is indicatorHeight pixels tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    public void setSelectedBold(boolean selectedBold) {
        // Takes effect at the next selection change.
        this.selectedBold = selectedBold;
    }

    public void setShouldExpand(boolean shouldExpand) {
        // Read only while setViewPager builds the tabs.
        this.shouldExpand = shouldExpand;
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextColorResource(int resId) {
        // updateTabStyles below applies the new colours to every TextView tab at once.
        this.textColor = getResources().getColorStateList(resId);
        updateTabStyles();
    }

    public ColorStateList getTextColor() {
        return textColor;
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorWidth(int indicatorWidthPx) {
        this.indicatorWidth = indicatorWidthPx;
        invalidate();
    }

    public void setIndicatorSticky(boolean sticky) {
        // Read at the next draw; no redraw is requested here.
        this.indicatorSticky = sticky;
    }

    public void setNeedDrawDivider(boolean needDrawDivider) {
        // LinearLayout draws dividers only when it has a divider drawable.
        tabsContainer.setShowDividers(needDrawDivider ? LinearLayout.SHOW_DIVIDER_MIDDLE : LinearLayout.SHOW_DIVIDER_NONE);
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        // Applied to both sides of every tab, and top and bottom padding become 0, replacing any
        // padding a custom tab view had.
        updateTabStyles();
    }
}
