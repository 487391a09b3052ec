package com.pelrabex.android.vpnova;

import com.vpnova.pro.android.R;

/**
 * Attribute sets of the app's own widgets, read by index with obtainStyledAttributes (which needs
 * the ids in ascending order).
 */
public final class AppResources {
    public static final class Styleable {
        /** 0 begin colour, 1 curve height, 2 end colour. */
        public static final int[] ArcBackgroundView = {R.attr.arcBeginColor, R.attr.arcCurveHeight, R.attr.arcEndColor};
    }
}
