/*
 * Animates a drawable's level from 0 to its full range over the animation's run.
 */
package com.syvitia.app.framework.util;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class LevelAnimation extends Animation {

    final Drawable drawable;

    public LevelAnimation(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // Drawable levels run from 0 to 10000, so an interpolated time of 0.25 gives level 2500.
        drawable.setLevel(Math.round(10000 * interpolatedTime));
    }

}
