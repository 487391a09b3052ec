/*
 * Circular progress bar that shows a downloadable item's state through its progress value. A
 * negative value means waiting: the ring stays on without rate text, and a download icon, loaded
 * once and centred in the view, pulses through an endless animation; onDraw draws that icon only
 * while the animation has started. A value from zero up to below the maximum shows the ring with
 * rate text. A value at or above the maximum turns the ring off and shows a play icon as the
 * background. Leaving the waiting state cancels the animation, so the icon stops being drawn.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.syvitia.imageshow.progress.CircularProgressBar;
import com.vpnova.pro.android.R;

/**
 * 该进度条可以显示进度的可下载项
 * 
 */
public class PlayableProgressBar extends CircularProgressBar {

    /**
     * Created on the first negative progress and reused afterwards; onDraw also treats its started
     * flag as the signal to draw the icon.
     */
    private Animation mAnimation;
    Drawable downloadIcon;

    public PlayableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts in a non-negative state, so no icon or animation exists until a negative progress
        // is set.
        setProgress(100);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (downloadIcon != null) {
            setCenterBounds(downloadIcon);
        }
    }

    @Override
    protected void resetVisibility(int visibility) {

    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        // Branches on the value the base class reports after setting it, not on the raw argument.
        int current = getProgress();
        if (current < 0) {// 等待下载
            enableProgress(true);
            setEnableRateText(false);
            setBackgroundDrawable(null);
            if (mAnimation == null) {
                if (downloadIcon == null) {
                    downloadIcon = getResources().getDrawable(R.drawable.ic_progress_download);
                }
                if (downloadIcon != null) {
                    // Mutating gives this view its own drawable state, so the alpha changes below
                    // do not reach other users of the same resource.
                    downloadIcon = downloadIcon.mutate();
                    setCenterBounds(downloadIcon);
                }
                mAnimation = new Animation() {

                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Alpha runs from 255 at time 0 to round(255 × 0.7) = 179 at time 1; with
                        // reverse repeat and 1500 ms per pass, the icon fades out and back every 3
                        // seconds.
                        downloadIcon.setAlpha(Math.round(255f * (1f - 0.3f * interpolatedTime)));
                        invalidate(downloadIcon.getBounds());
                    }
                };
                mAnimation.setDuration(1500);
                mAnimation.setRepeatCount(Animation.INFINITE);
                mAnimation.setRepeatMode(Animation.REVERSE);
                mAnimation.setInterpolator(new LinearInterpolator());
            }
            // Repeated negative values must not restart the pulse from the beginning.
            if (!mAnimation.hasStarted()) {
                startAnimation(mAnimation);
            }
        } else {// 已经下载或下载中
            if (mAnimation != null && mAnimation.hasStarted()) {
                // setStartTime clears the animation's started flag, so onDraw stops drawing the
                // icon and a later negative progress can start the pulse again.
                mAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
                mAnimation.cancel();
                setAnimation(null);
            }
            if (current >= getMax()) {
                setBackgroundResource(R.drawable.ic_progress_play);
                enableProgress(false);
            } else {
                setBackgroundDrawable(null);
                enableProgress(true);
                setEnableRateText(true);
            }

        }

    }

    /**
     * Centres the drawable at its intrinsic size. Example: a 100×100 view and a 48×48 icon give x
     * = y = 26 and bounds 26,26 to 74,74. Before measurement it returns early, and onSizeChanged
     * repeats the call once a size is known.
     */
    private void setCenterBounds(Drawable drawable) {
        int W = getMeasuredWidth();
        int H = getMeasuredHeight();
        if (W <= 0 || H <= 0) {
            return;
        }

        Rect rect = new Rect();

        final int w = drawable.getIntrinsicWidth();
        final int h = drawable.getIntrinsicHeight();

        final int x = Math.round((W - w) / 2.0f);
        final int y = Math.round((H - h) / 2.0f);
        rect.right = w;
        rect.bottom = h;
        rect.offset(x, y);
        drawable.setBounds(rect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (downloadIcon != null && mAnimation != null && mAnimation.hasStarted()) {
            downloadIcon.draw(canvas);
        }
   
    }

}
