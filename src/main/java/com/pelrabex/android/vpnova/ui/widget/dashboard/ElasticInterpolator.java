/*
 * Returns 2^(-10t)·sin((t − period/4)·2π/period) + 1, which is 0 at t = 0, then overshoots and
 * settles around 1 in decaying swings.
 */
package com.pelrabex.android.vpnova.ui.widget.dashboard;

import android.view.animation.Interpolator;

public final class ElasticInterpolator implements Interpolator {

    private final float period = 0.4f;

    @Override
    public final float getInterpolation(float t) {
        return (float) (Math.pow(2, -10 * t) * Math.sin((t - period / 4) * (2 * Math.PI) / period) + 1);
    }
}
