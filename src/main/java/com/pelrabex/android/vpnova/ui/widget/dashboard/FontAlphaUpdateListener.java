/*
 * Per-frame step of the view's font fade: stores the animated 0..255 value in fontAlpha and
 * invalidates so drawScaleText redraws the threshold label.
 */
package com.pelrabex.android.vpnova.ui.widget.dashboard;

import android.animation.ValueAnimator;

public final class FontAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DashboardView dashboardView;

    public FontAlphaUpdateListener(final DashboardView dashboardView) {
        this.dashboardView = dashboardView;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        this.dashboardView.fontAlpha = (float) animation.getAnimatedValue();
        this.dashboardView.invalidate();
    }
}
