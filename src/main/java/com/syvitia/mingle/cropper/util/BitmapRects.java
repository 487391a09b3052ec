package com.syvitia.mingle.cropper.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * Where a bitmap is drawn when shown centred inside a view (scale type centerInside).
 */
public final class BitmapRects {

    public static Rect getBitmapRect(Bitmap bitmap, View view) {
        return getBitmapRectForSize(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
    }

    /**
     * A bitmap that fits keeps its size; a larger one is scaled down by the smaller of the two
     * view-to-bitmap ratios. For example, 2000x1000 in 1000x800 is drawn 1000x500 at top 150.
     */
    public static Rect getBitmapRectForSize(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        double scale = Math.min(1.0, Math.min((double) viewWidth / bitmapWidth, (double) viewHeight / bitmapHeight));
        int width = (int) Math.round(bitmapWidth * scale);
        int height = (int) Math.round(bitmapHeight * scale);
        int left = (viewWidth - width) / 2;
        int top = (viewHeight - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
