/*
 * Sets a window's status bar to an opaque colour, scaled toward black by alpha.
 */
package com.syvitia.app.framework.util.statusbar;

import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar (API 21 and later). alpha darkens the colour: 0 keeps it, 255 gives black.
 */
public final class StatusBarCompat {

    public static void setColor(Context context, Window window, int color, int alpha) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Translucent status must be cleared and system bar drawing enabled, or setStatusBarColor
        // has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Example: alpha 51 gives a = 0.8, so a red channel of 200 becomes 160. The input colour's
        // own alpha byte is ignored, and the result always uses 0xff.
        float a = 1 - alpha / 255f;
        int r = (int) (((color >> 16) & 0xff) * a + 0.5);
        int g = (int) (((color >> 8) & 0xff) * a + 0.5);
        int b = (int) ((color & 0xff) * a + 0.5);
        window.setStatusBarColor(0xff << 24 | r << 16 | g << 8 | b);
    }
}
