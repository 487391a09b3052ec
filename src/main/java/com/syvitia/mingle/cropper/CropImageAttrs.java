package com.syvitia.mingle.cropper;

/**
 * Styleable attribute ids of CropImageView and the indices of each attribute in that array.
 */
public final class CropImageAttrs {
    /**
     * Each index constant is a position in attrs, and TypedArray lookups use these positions. The
     * array and the constants must change together.
     */
    public static final class Styleable {
        public static final int [] attrs = { 2130772257, 2130772258, 2130772259, 2130772260, 2130772261 };
        public static final int guidelinesAttr = 0;
        public static final int fixedAspectRatioAttr = 1;
        public static final int aspectRatioXAttr = 2;
        public static final int aspectRatioYAttr = 3;
        public static final int imageResourceAttr = 4;
    }

}
