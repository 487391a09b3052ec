/*
 * Small view helpers: image alpha across API levels, status bar color from a resource, and
 * trimming a trailing zero-width space.
 */
package com.syvitia.app.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;

import com.syvitia.app.framework.util.statusbar.StatusBarCompat;

public final class ViewUtils {

    public static final String[] latinImeNames = new String[]{"com.android.inputmethod.latin.LatinIME", "com.android.inputmethod.latin/.LatinIME"};

    @SuppressLint("NewApi")
    public static void setImageAlpha(ImageView imageView, int alpha) {
        // ImageView.setImageAlpha exists from API 16; older versions use setAlpha(int), with the
        // same 0–255 range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setImageAlpha(alpha);
        } else {
            imageView.setAlpha(alpha);
        }
    }

    @SuppressLint("NewApi")
    public static void setStatusBarColor(Context context, Window window, int color) {
        if (context == null) {
            return;
        }
        // color is a resource id, resolved to a color value here.
        StatusBarCompat.setColor(
                context,
                window,
                ContextCompat.getColor(context, color),
                0);
    }

    public static CharSequence trimZeroWidthSpace(CharSequence sequence) {
        if (TextUtils.isEmpty(sequence)) {
            return sequence;
        } else {
            final int lastPos = sequence.length() - 1;
            if (sequence.charAt(lastPos) == '\u200B') {
                return sequence.subSequence(0, lastPos);
            }
        }
        return sequence;
    }
}
