package com.pelrabex.android.vpnova;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.vpnova.android.ssvpn.core.LocalVpnService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as Android would: runs the main looper while real background
 * work (the backend stand-in) answers, starts the activities and services the app asks for, and
 * draws a screen into a PNG.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main looper until the condition holds or the time is up; false on time up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(50);
        }
        return true;
    }

    /** Lets the given clock time pass on the main looper, and as much real time for other threads. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 25) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The next activity the app started, created and resumed; null if none was started. */
    public static Activity startNext() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            run(100);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the VPN service the app asked for, as the system does. */
    public static void startVpnService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent != null && LocalVpnService.class.getName().equals(intent.getComponent().getClassName())) {
            Robolectric.buildService(LocalVpnService.class, intent).create().startCommand(0, 1);
        }
    }

    /** The user accepts the system's VPN confirmation the activity asked for. */
    public static void acceptVpn(Activity activity) {
        Intent request = shadowOf(activity).peekNextStartedActivityForResult() != null
                ? shadowOf(activity).getNextStartedActivityForResult().intent : null;
        if (request != null) {
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        }
    }

    /** Draws the activity's window into dir/name.png. */
    public static File screenshot(Activity activity, File dir, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
