/*
 * Tracks the pager's page and offset but draws nothing, unlike the library, which draws the
 * underline itself; mFades is never read here, and mFadeRunnable runs only if a subclass posts it.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for ViewPagerIndicator's UnderlinePageIndicator (not served by Maven Central): keeps the
 * linked pager's page and scroll offset for a subclass to draw from, and can fade its paint out.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private static final int FADE_STEP = 0x11;
    private static final int FADE_DELAY_MS = 30;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected ViewPager mViewPager;
    protected boolean mFades;
    protected int mCurrentPage;
    protected float mPositionOffset;
    private int mScrollState;

    protected final Runnable mFadeRunnable = new Runnable() {
        @Override
        public void run() {
            int alpha = Math.max(mPaint.getAlpha() - FADE_STEP, 0);
            mPaint.setAlpha(alpha);
            invalidate();
            if (alpha > 0) {
                postDelayed(this, FADE_DELAY_MS);
            }
        }
    };

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPositionOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }
}
