/*
 * Exercises BaseActivity and BaseFragment through small test subclasses. It covers presenter
 * release, ActivityStack order, title bar and waiting dialog, session reports, permission
 * callbacks and forced logout. setUp starts a local HttpServer on a free port whose /submitText
 * handler queues every request body, then points StatAgent at it. It then resets the session flags
 * in ConfigManager and only then builds and resumes a TestActivity, so session reporting starts
 * against that server. Tests wait on the queue for report bodies with awaitReport. They register
 * on EventBus only around the step whose posted result onResult must catch.
 */
package com.syvitia.app.framework.wl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.module.account.model.LoginInfo;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.result.ResultCode;
import com.sun.net.httpserver.HttpServer;
import com.syvitia.app.framework.util.ActivityStack;
import com.syvitia.app.framework.util.permission.PermissionCallback;
import com.syvitia.app.framework.util.permission.PermissionManager;
import com.syvitia.app.framework.wl.b.BasePresenter;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.ref.holder.RefHolder;
import com.syvitia.ref.registry.RegisteredRef;
import com.vpnova.pro.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    /**
     * Minimal fragment that records the request code it is handed in onRequestPermissionsResult,
     * so a test can see whether the host passed back the fragment's own code.
     */
    public static class TestFragment extends BaseFragment<BasePresenter> {
        int permissionRequestCode;

        @Override
        protected BasePresenter createPresenter() {
            return new BasePresenter();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            permissionRequestCode = requestCode;
        }
    }

    /**
     * Uses the title bar layout as its content, which gives the title test a title bar to read
     * through activity.titleBar.
     */
    public static class TestActivity extends BaseActivity<BasePresenter> {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_title_bar);
        }

        @Override
        protected BasePresenter createPresenter() {
            return new BasePresenter();
        }
    }

    /**
     * Bodies received by the local server, added on the server's threads and drained by
     * awaitReport; a blocking queue lets the test wait with a timeout instead of sleeping.
     */
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private HttpServer server;
    private ActivityController<TestActivity> controller;
    private TestActivity activity;
    /**
     * Last ResultCode seen by onResult, set only while this test instance is registered on
     * EventBus.
     */
    private ResultCode posted;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress to build the
        // report URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/submitText", exchange -> {
            reports.add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            // A length of -1 sends headers with no body; close then ends the exchange.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // StatAgent is a shared instance, so its context and url fields are set directly and then
        // saved, making reports go to this test's server.
        StatAgent.getInstance().mContext = app;
        StatAgent.getInstance().url = "http://127.0.0.1:" + server.getAddress().getPort() + "/submitText";
        StatAgent.getInstance().saveConfig(app);
        // a new session that has sent no start or end report today
        CoreHolder.getInstance().setContext(app);
        ConfigManager config = ConfigManager.getInstance();
        config.putBoolean("is_active", false);
        config.removeKey("live_start");
        config.removeKey("live_end");
        config.commitEdits();
        // setup runs create, start and resume; the session test relies on this having set
        // is_active and sent the start report.
        controller = Robolectric.buildActivity(TestActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Stopping with delay 0 frees the port at once; each test starts its own server in setUp.
        server.stop(0);
    }

    /**
     * Copies the whole stream into memory in 4096-byte chunks until read returns -1 at end of
     * stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Waits for a report whose body holds the given text. */
    private void awaitReport(String text) throws InterruptedException {
        // Each poll waits only for what is left of the 10-second budget, and a null poll means it
        // ran out. Bodies that don't match are dropped from the queue, so calls made one after
        // another expect the reports in that order.
        long end = System.currentTimeMillis() + 10000;
        for (String body; (body = reports.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (body.contains(text)) {
                return;
            }
        }
        fail("no report with " + text);
    }

    /**
     * EventBus subscriber that receives posts only while this instance is registered.
     */
    @Subscribe
    public void onResult(ResultCode result) {
        posted = result;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void presenterIsReleasedAndActivityLeavesTheStackOnFinish() {
        assertSame(activity, ActivityStack.peek());
        // An anonymous RefHolder is created on the presenter's ref registry; after finish the test
        // expects its reference to be null, the sign that the presenter was released.
        RegisteredRef<Object> ref = RegisteredRef.of(new RefHolder<Object>(activity.getPresenter().getRefRegistry()) {
        });

        activity.finish();

        assertNull(ref.reference);
        assertNotSame(activity, ActivityStack.peek());
    }

    @Test
    public void fragmentWaitsThroughItsHostAndReleasesItsPresenter() {
        TestFragment fragment = new TestFragment();
        // commitNow attaches the fragment synchronously, so its presenter and host activity can be
        // read on the next lines.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        RegisteredRef<Object> ref = RegisteredRef.of(new RefHolder<Object>(fragment.getPresenter().getRefRegistry()) {
        });
        assertSame(activity, fragment.getActiveActivity());

        // The fragment's waiting request is shown through its host's progressDialog; removing the
        // fragment must hide that dialog and release the fragment's presenter.
        fragment.showWaiting(R.string.msg_waiting, true);
        assertTrue(activity.progressDialog.isShowing());
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

        assertFalse(activity.progressDialog.isShowing());
        assertNull(ref.reference);
    }

    @Test
    public void finishOthersAndFinishAll() {
        TestActivity second = Robolectric.buildActivity(TestActivity.class).setup().get();
        // finishOthers finishes the other TestActivity but keeps the given instance, which stays
        // on the stack until finishAll empties it.
        ActivityStack.finishOthers(TestActivity.class, second);
        assertTrue(activity.isFinishing());
        assertFalse(second.isFinishing());

        ActivityStack.finishAll();
        assertTrue(second.isFinishing());
        assertNull(ActivityStack.peek());
    }

    @Test
    public void titleGoesToTheTitleBarAndWaitingDialogShowsAndHides() {
        activity.setTitle(R.string.dlg_title_notice);
        // The string resource resolves to "Notice" and must land in the title bar's own text view.
        assertEquals("Notice", activity.titleBar.titleTextView.getText().toString());

        activity.showWaitingDialog(true);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The progress dialog carries the default waiting message.
        assertEquals("Please wait…", shadowOf(dialog).getMessage().toString());
        activity.showWaitingDialog(false);
        assertFalse(dialog.isShowing());
        assertEquals(activity.getColor(R.color.skin_color_statusbar), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void sessionStartRunAndEndAreReportedAndReturningShowsTheInterstitial() throws Exception {
        ConfigManager config = ConfigManager.getInstance();
        assertTrue(config.getBoolean("is_active", false));
        awaitReport("type=live;action=start;");
        // The session is made to look 360 seconds old before the app goes to the background.
        config.putLong("live_time", System.currentTimeMillis() / 1000 - 360);
        config.commitEdits();
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Listing the app's own process with IMPORTANCE_CACHED makes it look backgrounded to
        // ActivityManager, the condition under which stopping here ends the session.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(background));

        // Stopping in the background must clear is_active, record a time in live_back, and send a
        // run report and an end report.
        controller.pause().stop();
        assertFalse(config.getBoolean("is_active", true));
        assertTrue(config.getLong("live_back", 0) > 0);
        // awaitReport matches a substring, so this also accepts a body whose length field starts
        // with 36, such as 360.
        awaitReport("type=run;length=36");
        awaitReport("type=live;action=end;");

        // On return adWaitView shows at once; it is hidden, and a dialog shown, only after queued
        // main-looper work runs in idle.
        controller.restart();
        assertEquals(View.VISIBLE, activity.adWaitView.getVisibility());
        idle();
        assertEquals(View.GONE, activity.adWaitView.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void permissionResultsReachTheRegisteredCallbackUntilDestroy() {
        // A one-element array lets the anonymous callback store a result the test can read
        // afterwards.
        final String[] result = {null};
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onAllGranted() {
                result[0] = "granted";
            }

            @Override
            public void onDenied(String permission) {
                result[0] = "denied " + permission;
            }
        };
        String[] camera = {Manifest.permission.CAMERA};
        PermissionManager.getInstance().requestPermissions(activity, camera, callback);
        // The denied result is fed straight into the activity with code 1, and the callback only
        // runs once the main looper is idled.
        activity.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("denied " + Manifest.permission.CAMERA, result[0]);

        result[0] = null;
        PermissionManager.getInstance().requestPermissions(activity, camera, callback);
        // After destroy the callback must no longer be reached, so a later granted result leaves
        // result[0] null.
        controller.pause().stop().destroy();
        activity.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertNull(result[0]);
    }

    @Test
    public void aFragmentGetsTheResultOfThePermissionItAsked() {
        TestFragment fragment = new TestFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        String[] camera = {Manifest.permission.CAMERA};
        fragment.requestPermissions(camera, 5);
        // The host may change the code a fragment asks with, so the test feeds back the code
        // Robolectric recorded; the fragment must still receive its own 5.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(5, fragment.permissionRequestCode);
    }

    @Test
    public void forcedLogoutAsksAndLogsOut() {
        // A saved login and user name give the logout something to clear.
        CoreHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        LoginInfo login = new LoginInfo();
        login.uid = "1042";
        login.sign = "s-1";
        ConfigManager.getInstance().putString("logined_user", "ann@mail.example");
        ConfigManager.getInstance().commitEdits();
        CoreHolder.getInstance().getUserModule().saveLogin(login);
        ResultCode forced = new ResultCode();
        // Posting RESULT_701 makes the base activity show a dialog; its positive button must close
        // it, post RESULT_702 and clear the account info.
        forced.action = ResultCode.RESULT_701;

        EventBus.getDefault().post(forced);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Registration covers only the click and is undone in finally, so this instance is not
        // left subscribed if the click throws.
        EventBus.getDefault().register(this);
        try {
            dialog.findViewById(R.id.dialog_btn_positive).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }

        assertFalse(dialog.isShowing());
        assertEquals(ResultCode.RESULT_702, posted.action);
        assertNull(CoreHolder.getInstance().getAccountInfo());
    }
}
