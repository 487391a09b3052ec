/*
 * Blurs a 40 by 40 bitmap that is black where x is below 20 and white elsewhere, using
 * BitmapBlur.blurBitmap. It checks that the pixel at the edge (x 20) turns grey, with red between
 * 40 and 215, while pixels near each side stay near their original colour. NATIVE graphics mode
 * makes getPixel and setPixel work on real pixel data.
 */
package com.syvitia.app.common.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapBlurTest {

    @Test
    public void sharpEdgeBecomesAGradient() {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                source.setPixel(x, y, x < 20 ? Color.BLACK : Color.WHITE);
            }
        }
        // The result goes into a separate bitmap of the same size and config, so the source stays
        // unchanged.
        Bitmap dest = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);

        assertTrue(BitmapBlur.blurBitmap(source, dest, 4, 0.5f, false));

        // Only the red channel is read, since black, white and their blends are grey.
        int edge = Color.red(dest.getPixel(20, 20));
        assertTrue("edge " + edge, edge > 40 && edge < 215);
        assertTrue(Color.red(dest.getPixel(1, 20)) < 40);
        assertTrue(Color.red(dest.getPixel(38, 20)) > 215);
    }
}
