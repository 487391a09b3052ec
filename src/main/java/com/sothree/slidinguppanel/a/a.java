package com.sothree.slidinguppanel.a;

public final class a {

    // Styleable attribute indexes and attribute id arrays.
    public static final class a_2 {
        /**
         * These indexes run from 0 to 11, twelve positions, matching the length of duP. iM holds
         * eleven entries.
         */
        public static final int dPO = 0;
        public static final int dPP = 1;
        public static final int dPQ = 2;
        public static final int dPR = 3;
        public static final int dPS = 4;
        public static final int dPT = 5;
        public static final int dPU = 6;
        public static final int dPV = 7;
        public static final int dPW = 8;
        public static final int dPX = 9;
        public static final int dPY = 10;
        public static final int dPZ = 11;

        /**
         * Values ascend through each array. Reordering them would change which entry each index
         * constant selects.
         */
        public static final int[] iM = {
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
        public static final int[] duP = {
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
