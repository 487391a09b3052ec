/*
 * Checks that CropImageView returns the part of its bitmap under the crop window, both as first
 * laid out and after the window is dragged. The bitmap changes from red to blue at x 100, so the
 * column where the colour changes in the crop shows where the window starts. The touch helper
 * sends events straight to the overlay view found by id.
 */
package com.syvitia.mingle.cropper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syvitia.mingle.cropper.cropwindow.CropOverlayView;
import com.vpnova.pro.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {

    @Test
    public void returnsTheBitmapUnderItsCropWindowAfterTheWindowIsDragged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CropImageView cropView = new CropImageView(activity, null);
        // 200x100: left half red, right half blue
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(100, 0, 200, 100, blue);
        cropView.setImageBitmap(bitmap);
        activity.setContentView(cropView);
        // Idling the looper lets the content view lay out, which places the image and sets up the
        // initial window.
        shadowOf(Looper.getMainLooper()).idle();

        // The bitmap fits, so it is drawn at its size in the middle; the window starts 10% in.
        Bitmap cropped = cropView.getCroppedImage();
        // A 10% inset on each side of the 200x100 image leaves 160x80 starting at source x 20, so
        // the colour edge at x 100 lands at cropped x 80.
        assertEquals(160, cropped.getWidth());
        assertEquals(80, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(79, 40));
        assertEquals(Color.BLUE, cropped.getPixel(80, 40));

        // dragging inside the window moves it 10 px right
        View overlay = cropView.findViewById(R.id.CropOverlayView);
        // The overlay's centre lies inside the window, so the gesture moves the whole window.
        float x = overlay.getWidth() / 2f, y = overlay.getHeight() / 2f;
        touch(overlay, MotionEvent.ACTION_DOWN, x, y);
        touch(overlay, MotionEvent.ACTION_MOVE, x + 10, y);
        touch(overlay, MotionEvent.ACTION_UP, x + 10, y);

        cropped = cropView.getCroppedImage();
        assertEquals(160, cropped.getWidth());
        // Moved 10 px right, the window starts at source x 30, so the edge lands at cropped x 70
        // while the width stays 160.
        assertEquals(Color.RED, cropped.getPixel(69, 40));
        assertEquals(Color.BLUE, cropped.getPixel(70, 40));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current uptime with meta state 0; recycle returns
        // the event to the pool after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
