/*
 * Runs ImageShow end to end on real PNG files with native graphics. Each test writes a bitmap to
 * the cache directory, initialises ImageShow with a disk directory and two size limits, and asks
 * it to display the file in an ImageView. It then polls through awaitNewBitmap until a new bitmap
 * drawable appears. Loading finishes asynchronously, so the helper alternates idling the main
 * looper with short sleeps.
 */
package com.syvitia.imageshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.syvitia.imageshow.transform.GlideBlurTransForm;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageShowTest {

    @Test
    public void showsAnImageFileInAView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap green = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File file = writePng(activity, green, "flag.png");
        ImageView view = new ImageView(activity);
        activity.setContentView(view);

        // The two sizes work out to 4 MiB (4 << 20 = 4,194,304 bytes) and 16 MiB (16,777,216
        // bytes).
        ImageShow.getInstance().init(new File(activity.getCacheDir(), "images").getPath(), 4 << 20, 16 << 20);
        ImageShow.getInstance().displayImage(activity, file.getPath(), view, -1);

        Bitmap shown = awaitNewBitmap(view, null);
        // The centre pixel of a solid green source must come back exactly green, whatever scaling
        // is applied.
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void aFileBlurredTwiceIsShownWithEachBlur() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap halves = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.WHITE);
        // A default Paint draws opaque black, so the left 20 px are black and the right 20 px
        // white, leaving a sharp edge for a blur to spread.
        new Canvas(halves).drawRect(0, 0, 20, 30, new Paint());
        File file = writePng(activity, halves, "halves.png");
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        ImageShow.getInstance().init(new File(activity.getCacheDir(), "images").getPath(), 4 << 20, 16 << 20);

        int[] pixels = new int[2];
        // The two blur values are applied to the same file; the sample point at 3/8 width is x 15
        // of 40, inside the black half and 5 px from the edge.
        int[] blurs = {2, 30};
        for (int i = 0; i < 2; i++) {
            // Keeping the previous drawable lets awaitNewBitmap wait for this request's result
            // instead of returning the one already shown.
            Object before = view.getDrawable();
            ImageShow.getInstance().displayImage(activity, file.getPath(), view,
                    RequestOptions.bitmapTransform(new GlideBlurTransForm(activity, blurs[i])), null);
            Bitmap shown = awaitNewBitmap(view, before);
            pixels[i] = shown.getPixel(shown.getWidth() * 3 / 8, shown.getHeight() / 2);
            Thread.sleep(200); // Glide writes the blurred image to its disk cache
        }
        // Different pixels show that the second request was not answered with the first blurred
        // result for the same file.
        assertNotEquals(pixels[0], pixels[1]);
    }

    private static File writePng(Activity activity, Bitmap bitmap, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static Bitmap awaitNewBitmap(ImageView view, Object before) throws InterruptedException {
        // Ten seconds bound the wait; if no new bitmap arrives, the not-null check or the cast
        // below fails instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        // Both conditions keep the loop waiting: an unchanged drawable, and a drawable that is not
        // yet a BitmapDrawable.
        while ((view.getDrawable() == before || !(view.getDrawable() instanceof BitmapDrawable))
                && System.currentTimeMillis() < end) {
            // Idling delivers results posted to the main looper, and the sleep gives the loading
            // work time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
