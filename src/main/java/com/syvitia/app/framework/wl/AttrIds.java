/*
 * Re-exports the avatar widget's styleable array and index constants from the app's R, so
 * framework code can reach them through one class.
 */
package com.syvitia.app.framework.wl;

import com.vpnova.pro.android.R;

/**
 * Attribute sets of the framework widgets, read with obtainStyledAttributes.
 */
public final class AttrIds {
    public static final class AvatarStyleable {
        /**
         * Each index constant below selects its attribute within this array in the TypedArray.
         */
        public static final int[] attrs = R.styleable.AvatarImageView;
        public static final int cornerRadius = R.styleable.AvatarImageView_cornerRadius;
        public static final int borderWidth = R.styleable.AvatarImageView_borderWidth;
        public static final int borderMode = R.styleable.AvatarImageView_borderMode;
        public static final int borderPadding = R.styleable.AvatarImageView_borderPadding;
    }
}
