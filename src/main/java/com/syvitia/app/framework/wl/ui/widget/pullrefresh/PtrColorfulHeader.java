/*
 * Drives the pull-to-refresh header of a PtrFrameLayout: a single title TextView whose start-side
 * compound drawable is either progressDrawable or a completion icon. The frame calls the
 * PtrUIHandler callbacks: refresh begin starts a repeating LevelAnimation built on
 * progressDrawable, complete swaps in the done icon, and reset restores progressDrawable at level
 * 0. While the user drags, onUIPositionChange reports positions to an optional OnSlideListener,
 * sets the drawable's level from the pull distance and updates the title when the refresh offset
 * is crossed.
 */
package com.syvitia.app.framework.wl.ui.widget.pullrefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvitia.app.framework.util.LevelAnimation;
import com.vpnova.pro.android.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrColorfulHeader extends FrameLayout implements PtrUIHandler {
    /** Text size (px) and colour of the title. */
    public static class HeaderStyle {
        public float textSize;
        public int textColor;
    }

    /**
     * Called on each position change, before the drawable level or title is updated.
     */
    public interface OnSlideListener {
        void onSlide(boolean isUnderTouch, int currentPos, int lastPos);
    }

    private TextView titleView;
    private HeaderStyle headerStyle;
    private String releaseTitleText;
    /**
     * Shared by the title icon, the loading animation and drag handling; when null, level updates
     * are skipped and no animation is built.
     */
    private Drawable progressDrawable;
    private Animation mAnimation;
    private OnSlideListener slideListener;

    public PtrColorfulHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(0);
    }

    public PtrColorfulHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(0);
    }

    /**
     * Inflating into this attaches the layout to the header, so findViewById searches its
     * children; the callbacks use titleView without null checks, so it must be found here.
     */
    private void init(int headerResId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(R.layout.layout_colorful_ptr_header, this);
        if (header != null) {
            titleView = (TextView) header.findViewById(R.id.tv_ptr_header_title);
            progressDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_colorful_progress);
        }
        resetState();
    }

    public void setHeaderStyle(HeaderStyle headerStyle) {
        this.headerStyle = headerStyle;
        if (null != headerStyle) {
            // PX applies textSize as is, with no density or font scaling; a null style leaves size
            // and colour unchanged.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerStyle.textSize);
            titleView.setTextColor(headerStyle.textColor);
        }
    }

    public void setOnSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }


    /**
     * Sets level 0 and puts progressDrawable back on the title, which also undoes the complete
     * icon set in onUIRefreshComplete.
     */
    private void resetState() {
        setProgressDrawableLevel(0);
        setAnimation(null);
    }

    @Override
    public final void onUIReset(PtrFrameLayout frame) {
        /** 重置状态 */
        resetState();
    }

    @Override
    public final void onUIRefreshPrepare(PtrFrameLayout frame) {
        /** 重置标题 */
        resetTitle(frame);
    }

    @Override
    public final void onUIRefreshBegin(PtrFrameLayout frame) {
        /** 正在刷新时，设置刷新中样式 */
        titleView.setVisibility(View.VISIBLE);
        // Built once and reused on later refreshes; stays null when progressDrawable is null.
        if (mAnimation == null) {
            mAnimation = newLoadingAnimation();
        }
        startAnimation(mAnimation);
        setTitle(0);
    }

    /**
     * One-second cycles repeating forever at a constant rate; START_ON_FIRST_FRAME starts the
     * clock when the animation is first drawn, not when it is built.
     */
    private Animation newLoadingAnimation(){
        if (progressDrawable != null) {
            Animation animation = new LevelAnimation(progressDrawable);
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
            animation.setStartTime(Animation.START_ON_FIRST_FRAME);
            return animation;
        }
        return null;
    }

    public void setTitle(int title) {
        // setText(int) takes a string resource id and 0 is not one, so 0 clears the text through
        // null instead.
        if (title != 0) {
            titleView.setText(title);
        } else {
            titleView.setText(null);
        }
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    @Override
    public final void onUIRefreshComplete(PtrFrameLayout frame) {
        this.titleView.setVisibility(VISIBLE);
        // The completion icon, given by resource id, replaces progressDrawable; the text is
        // cleared and the view's animation removed.
        this.setCompoundDrawables(R.drawable.ic_pull_refresh_complete);
        setTitle(0);
        setAnimation(null);
    }

    @Override
    public final void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
                        byte status, PtrIndicator ptrIndicator) {
        /** 根据当前滑动状态，切换显示样式 */
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();
        if (slideListener != null){
            slideListener.onSlide(isUnderTouch, currentPos, lastPos);
        }
        if (progressDrawable != null) {
            // The level is the pull distance times 100 with its sign flipped, e.g. currentPos 30
            // gives -3000.
            progressDrawable.setLevel(-currentPos * 100);
        }
        // Only crossings of the offset count: with offset 100, moving from 105 to 95 takes this
        // branch and 95 to 105 the next; landing exactly on 100, or staying on one side, changes
        // nothing.
        if (currentPos < mOffsetToRefresh
                && lastPos >= mOffsetToRefresh) {
            // Acts only while the finger is down and the frame is still preparing, so moves after
            // release leave the title alone.
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                resetTitle(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                // While frame.isPullToRefresh() is set, the release text is not shown.
                if (!frame.isPullToRefresh()) {
                    titleView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(releaseTitleText)) {
                        setTitle(0);
                    } else {
                        setTitle(releaseTitleText);
                    }
                }
            }
        }
    }

    public void setReleaseTitleTxt(String title) {
        this.releaseTitleText = title;
    }

    public void setLastUpdateTimeKey(String key) {

    }

    public void setLastUpdateTimeRelateObject(Object o) {

    }

    private void resetTitle(PtrFrameLayout frame){
        titleView.setVisibility(View.VISIBLE);
        if (frame.isPullToRefresh()) {
            setTitle(0);
        } else {
            setTitle(0);
        }
    }

    /**
     * The level is set before the drawable is reattached, so it comes back at that level after the
     * completion icon.
     */
    private void setProgressDrawableLevel(int level) {
        if (progressDrawable != null) {
            progressDrawable.setLevel(level);
            setCompoundDrawables(progressDrawable);
        }
    }

    /**
     * From KITKAT the icon goes at the start side, following layout direction, otherwise at the
     * left; intrinsic bounds size it without a setBounds call.
     */
    private void setCompoundDrawables(Drawable drawable){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    private void setCompoundDrawables(@DrawableRes int drawable){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0);
        }else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        }
    }

    public void setTitleTextColor(@ColorInt int color) {
        if (titleView != null ) {
            titleView.setTextColor(color);
        }
    }
}
