package com.syvitia.widget;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * The tint a pressed image button draws with.
 */
public final class PressedDrawable {
    public static final ColorFilter pressedColorFilter = new PorterDuffColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);

    private PressedDrawable() {
    }
}
