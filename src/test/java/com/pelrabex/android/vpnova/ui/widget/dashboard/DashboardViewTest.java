/*
 * One Robolectric test with native drawing checks DashboardView. Turning on the font animation
 * brings the threshold label to full alpha within 1.5 s of looper time and adds bright pixels to
 * the drawn dial. setPercent then animates percent to its target. The test reads the view's fields
 * threshold, finalFontAlpha and percent directly and sets threshold before anything is drawn.
 */
package com.pelrabex.android.vpnova.ui.widget.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardViewTest {

    @Test
    public void thresholdLabelFadesInAndThePercentSettlesOnItsTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DashboardView dial = new DashboardView(activity);
        // The width is set and the view laid out at 400x400, the same size as the bitmap
        // brightPixels draws into.
        dial.setWidth(400);
        dial.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        dial.layout(0, 0, 400, 400);
        dial.threshold = 300;

        dial.setIsShowFontAnim(true);
        // The count is taken at the start of the fade and compared with a second count after 1500
        // ms.
        int before = brightPixels(dial);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The fade ends at full alpha, 255.
        assertEquals(255f, dial.finalFontAlpha, 0.01f);
        assertTrue(brightPixels(dial) > before);

        dial.setPercent(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // the elastic curve ends a hair past 1
        assertEquals(50f, dial.percent, 0.1f);
    }

    private static int brightPixels(View view) {
        // Drawing over black means a pixel counts only if the view paints it with red above 128.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                if (Color.red(bitmap.getPixel(x, y)) > 128) count++;
            }
        }
        return count;
    }
}
