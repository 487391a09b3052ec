package com.sothree.slidinguppanel.library;

public final class R {

    // Styleable attribute indexes and attribute id arrays.
    public static final class styleable {
        /**
         * These indexes run from 0 to 11, twelve positions, matching the length of SlidingUpPanelLayout. RecyclerView holds
         * eleven entries.
         */
        public static final int SlidingUpPanelLayout_umanoPanelHeight = 0;
        public static final int SlidingUpPanelLayout_umanoShadowHeight = 1;
        public static final int SlidingUpPanelLayout_umanoParallaxOffset = 2;
        public static final int SlidingUpPanelLayout_umanoFadeColor = 3;
        public static final int SlidingUpPanelLayout_umanoFlingVelocity = 4;
        public static final int SlidingUpPanelLayout_umanoDragView = 5;
        public static final int SlidingUpPanelLayout_umanoScrollableView = 6;
        public static final int SlidingUpPanelLayout_umanoOverlay = 7;
        public static final int SlidingUpPanelLayout_umanoClipPanel = 8;
        public static final int SlidingUpPanelLayout_umanoAnchorPoint = 9;
        public static final int SlidingUpPanelLayout_umanoInitialState = 10;
        public static final int SlidingUpPanelLayout_umanoScrollInterpolator = 11;

        /**
         * Values ascend through each array. Reordering them would change which entry each index
         * constant selects.
         */
        public static final int[] RecyclerView = {
                16842948,
                16842993,
                2130772370,
                2130772371,
                2130772372,
                2130772373,
                2130772374,
                2130772375,
                2130772376,
                2130772377,
                2130772378};
        public static final int[] SlidingUpPanelLayout = {
                2130772409,
                2130772410,
                2130772411,
                2130772412,
                2130772413,
                2130772414,
                2130772415,
                2130772416,
                2130772417,
                2130772418,
                2130772419,
                2130772420};
    }
}
