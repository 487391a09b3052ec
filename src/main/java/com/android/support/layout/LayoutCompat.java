/*
 * Helpers that set a start margin on any platform version and report whether the default locale
 * writes right to left.
 */
package com.android.support.layout;

import android.os.Build;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.view.ViewGroup;

import java.util.Locale;

public final class LayoutCompat {

    public static void setMarginStartCompat(ViewGroup.MarginLayoutParams marginLayoutParams, int marginStart) {
        // setMarginStart exists from API 17 on; on older versions leftMargin is the only way to
        // set the margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            marginLayoutParams.setMarginStart(marginStart);
        }else {
            marginLayoutParams.leftMargin = marginStart;
        }
        // below API 19 the left margin is set as well
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            marginLayoutParams.leftMargin = marginStart;
        }
    }

    /**
     * Checks only the default Locale, not any view's resolved layout direction.
     */
    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
