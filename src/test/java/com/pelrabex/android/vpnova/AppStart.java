/*
 * Walks the app from its launcher activity to the main screen under Robolectric with native
 * graphics, so screenshots hold real pixels. Each round lets time pass, saves a numbered PNG of
 * the current screen, handles the main or welcome screen, then waits for the screen to finish or
 * to start another, and moves to the next one. The walk ends when no activity was started, and it
 * fails if the main screen never appeared.
 */
package com.pelrabex.android.vpnova;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.pelrabex.android.vpnova.ui.main.MainPrActivity;
import com.pelrabex.android.vpnova.ui.main.WelComeActivity;
import com.pelrabex.vpn.core.BackendRule;
import com.vpnova.pro.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README "Start"): boots the app from its launcher as Android does, against the
 * backend stand-in, walks to the main screen, and prints and draws each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Printing the backend address shows in the output which server the screens talked to.
        System.out.println("Backend stand-in at " + backend.server.baseUrl());

        File dir = new File("target/screens");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = AppDriver.start(launch);
        Activity main = null;
        int n = 0;
        while (screen != null) {
            AppDriver.run(1500);
            // Files are numbered in the order the screens are reached; for example, a second
            // screen that is the main one becomes target/screens/2-MainPrActivity.png.
            shot(screen, dir, ++n);
            if (screen instanceof MainPrActivity) {
                main = screen;
            } else if (screen instanceof WelComeActivity) {
                // The user agrees; the main screen beneath comes back.
                screen.findViewById(R.id.tv_start_vpn).performClick();
                AppDriver.run(500);
                if (main != null) {
                    shot(main, dir, ++n);
                }
            }
            // A final copy for the lambda, since screen is reassigned below.
            final Activity current = screen;
            // Waits at most 8 seconds; on a timeout nothing was started, so startNext returns null
            // and the loop ends.
            AppDriver.waitFor(() -> current.isFinishing() || shadowOf(app).peekNextStartedActivity() != null, 8000);
            screen = AppDriver.startNext();
        }
        if (main == null) {
            throw new AssertionError("the main screen was not reached");
        }
    }

    private static void shot(Activity screen, File dir, int n) throws Exception {
        File png = AppDriver.screenshot(screen, dir, n + "-" + screen.getClass().getSimpleName());
        System.out.println("Screen " + n + ": " + screen.getClass().getName() + " -> " + png.getPath());
    }
}
