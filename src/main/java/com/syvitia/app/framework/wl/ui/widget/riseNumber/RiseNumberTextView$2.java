package com.syvitia.app.framework.wl.ui.widget.riseNumber;

import com.nineoldandroids.animation.ValueAnimator;
import com.pelrabex.vpn.core.util.NumberUtils;

/**
 * Same behaviour as RiseNumberTextView$1; keep the two in step.
 */
public final class RiseNumberTextView$2 implements ValueAnimator.AnimatorUpdateListener {
    final RiseNumberTextView view;

    public RiseNumberTextView$2(RiseNumberTextView iParam) {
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
