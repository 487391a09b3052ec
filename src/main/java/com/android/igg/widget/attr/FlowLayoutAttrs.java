/*
 * Attribute ids read by FlowLayout, with each spacing's index matching its id's position in the
 * array.
 */
package com.android.igg.widget.attr;

public final class FlowLayoutAttrs {
    public final static class Styleable {

        public static final int[] flowLayoutAttrIds = {2130772304, 2130772305};
        public static final int horizontalSpacingIndex = 0;
        public static final int verticalSpacingIndex = 1;
    }
}
