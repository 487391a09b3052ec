/*
 * When the view's font fade ends or is cancelled, copies the last fontAlpha written by
 * FontAlphaUpdateListener into finalFontAlpha.
 */
package com.pelrabex.android.vpnova.ui.widget.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class FontAlphaAnimatorListener extends AnimatorListenerAdapter {

    final DashboardView dashboardView;

    public FontAlphaAnimatorListener(final DashboardView dashboardView) {
        this.dashboardView = dashboardView;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        this.dashboardView.finalFontAlpha = this.dashboardView.fontAlpha;
    }
}
