package com.syvitia.app.framework.wl.ui.widget.riseNumber;

import com.nineoldandroids.animation.ValueAnimator;
import com.pelrabex.vpn.core.util.NumberUtils;

/**
 * Update listener that shows each animated value through NumberUtils and resets progress when the
 * run ends.
 */
public final class RiseNumberTextView$1 implements ValueAnimator.AnimatorUpdateListener {
    final RiseNumberTextView view;

    public RiseNumberTextView$1(RiseNumberTextView iParam) {
        this.view = iParam;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animated value goes through its string form so NumberUtils can parse and reformat
        // it.
        this.view.setText(NumberUtils.formatNumber(NumberUtils.parseNumber(animation.getAnimatedValue().toString())));
        if (animation.wE >= 1) {
            this.view.progress = 0;
            if (this.view.onEndListener != null) {
                RiseNumberTextView.OnEndListener listener = this.view.onEndListener;
            }
        }
    }
}
