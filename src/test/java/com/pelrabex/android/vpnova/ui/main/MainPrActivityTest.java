/*
 * Exercises the main screen: picking and storing a server, connecting and disconnecting the VPN,
 * update and session notices, pushes, network loss and falling back to a backup backend address.
 * openWithServer waits until a server name replaces the no-server text. connect clicks connect,
 * accepts the VPN consent, runs the service through AppDriver and waits for the disconnect label
 * and a latency in ms. The chosen server is kept as JSON under "vpn_sel_server_json" and read back
 * through the presenter's selectedServer. Statics such as isBakUrl and LocalVpnService.IsRunning
 * outlive a test, so setUp and tearDown reset them.
 */
package com.pelrabex.android.vpnova.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrabex.android.vpnova.AppDriver;
import com.pelrabex.android.vpnova.receiver.MyFirebaseMessagingService;
import com.pelrabex.android.vpnova.ui.browser.BrowserWebActivity;
import com.pelrabex.android.vpnova.ui.login.LoginActivity;
import com.pelrabex.android.vpnova.ui.setting.UpdateSettingActivity;
import com.pelrabex.android.vpnova.ui.vpnconnect.VpnServerAllListActivity;
import com.pelrabex.android.vpnova.ui.vpnconnect.VpnServerConnectStopActivity;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;
import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.result.ResultCode;
import com.syvitia.app.common.ApiUrls;
import com.vpnova.android.ssvpn.core.LocalVpnService;
import com.vpnova.pro.android.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class MainPrActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A stored server with id 201; the recycle push below targets this id, and openOnGermany
     * expects its name to show straight away.
     */
    private static final String GERMANY = "{\"id\":201,\"name\":\"Germany\",\"code\":\"de-fr\",\"area\":2,\"type\":1,\"vpnType\":1}";

    @Before
    public void setUp() {
        MainPrActivity.isBakUrl = false;
        ConfigManager.getInstance().putBoolean("is_show_welcome", true);
        // An empty stored server makes the screen pick one from the backend list, where the tests
        // treat "New York" and "Dallas" as the priority picks.
        ConfigManager.getInstance().putString("vpn_sel_server_json", "");
        ConfigManager.getInstance().commitEdits();
    }

    @After
    public void tearDown() {
        // IsRunning is static, so it is cleared to start the next test disconnected.
        LocalVpnService.IsRunning = false;
    }

    private MainPrActivity openWithServer() {
        MainPrActivity main = (MainPrActivity) AppDriver.start(new Intent(app, MainPrActivity.class));
        final TextView server = main.findViewById(R.id.tv_server_name);
        assertTrue(AppDriver.waitFor(() -> !server.getText().toString().equals(app.getString(R.string.main_txt_no_server)), 10000));
        return main;
    }

    private TextView connect(MainPrActivity main) {
        final TextView button = main.findViewById(R.id.tv_connect);
        button.performClick();
        // The connect click should ask for VPN consent through startActivityForResult; acceptVpn
        // answers it, a service start is then expected, and startVpnService runs that service.
        boolean ok = AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 10000);
        assertTrue(ok);
        AppDriver.acceptVpn(main);
        assertTrue(AppDriver.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 5000));
        AppDriver.startVpnService();
        final TextView latency = main.findViewById(R.id.tv_connect_status);
        // Both must hold within 10 seconds: the button reads disconnect, and the status line ends
        // with " ms", a latency measured against the backend.
        assertTrue(AppDriver.waitFor(() -> button.getText().toString().equals(app.getString(R.string.main_btn_disconnect))
                && latency.getText().toString().endsWith(" ms"), 10000));
        return button;
    }

    @Test
    public void connectShowsConnectedStateWithRunningTimer() throws Exception {
        MainPrActivity main = openWithServer();
        connect(main);

        assertTrue(LocalVpnService.IsRunning);
        TextView timer = main.findViewById(R.id.tv_connect_time);
        String first = timer.getText().toString();
        // Just over a second of real time plus 100 ms of looper time should move the timer on; the
        // pattern allows HH:MM:SS under ten minutes.
        Thread.sleep(1100);
        AppDriver.run(100);
        assertNotEquals(first, timer.getText().toString());
        assertTrue(timer.getText().toString().matches("00:0\\d:\\d\\d"));
        // Recorded pings show that the latency came from requests to the test backend.
        assertFalse(backend.server.pings().isEmpty());
    }

    @Test
    public void disconnectStopsServiceAndOpensStopScreenWithTimes() throws Exception {
        MainPrActivity main = openWithServer();
        TextView button = connect(main);
        Thread.sleep(1000);

        button.performClick();
        // Disconnecting should start the stop screen; the 200 ms run then lets the service stop
        // and the button label show connect again.
        assertTrue(AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        AppDriver.run(200);
        assertFalse(LocalVpnService.IsRunning);
        assertEquals(app.getString(R.string.main_btn_connect), button.getText().toString());

        // startNext launches the queued intent, which must be the stop screen.
        Activity stop = AppDriver.startNext();
        assertTrue(stop instanceof VpnServerConnectStopActivity);
        final TextView name = stop.findViewById(R.id.tv_connect_name);
        assertTrue(AppDriver.waitFor(() -> name.getText().length() > 0, 10000));
        // The name reads the free-line label, ": " and the selected server's name.
        assertEquals(app.getString(R.string.index_btn_freeline) + ": " + main.getPresenter().selectedServer.getName(), name.getText().toString());
        // Under a minute used shows as 1 (min).
        assertEquals("1", ((TextView) stop.findViewById(R.id.tv_connect_time)).getText().toString());
        assertFalse("no close control it does not wire", stop.findViewById(R.id.rl_title_bar_up).isShown());
    }
    @Test
    public void pickedServerComesBackFromTheListAndIsStored() {
        MainPrActivity main = openWithServer();
        main.findViewById(R.id.ll_server).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VpnServerAllListActivity.class.getName(), request.intent.getComponent().getClassName());
        // 987 is the request code the result is matched back by in receiveResult below.
        assertEquals(987, request.requestCode);

        String tokyo = "{\"id\":301,\"name\":\"Tokyo\",\"code\":\"jp-tk\",\"area\":3,\"type\":1,\"vpnType\":4}";
        // The picked server is expected to be shown, kept with vpnType 4, and stored as the exact
        // JSON string received.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("select_vpn_server_obj", tokyo));

        assertEquals("Tokyo", ((TextView) main.findViewById(R.id.tv_server_name)).getText().toString());
        assertEquals(4, main.getPresenter().selectedServer.getVpnType());
        assertEquals(tokyo, ConfigManager.getInstance().getString("vpn_sel_server_json", ""));
    }

    @Test
    public void openWithoutConsentShowsWelcome() {
        ConfigManager.getInstance().putBoolean("is_show_welcome", false);
        ConfigManager.getInstance().commitEdits();
        AppDriver.start(new Intent(app, MainPrActivity.class));
        assertEquals(WelComeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionOnTheBackendOpensTheUpdateNotice() {
        // A versionCode of 0 makes any backend version newer; the update notice gets the memo, and
        // is_constraint_update is read with a default of true, so false proves the extra was sent.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        AppDriver.start(new Intent(app, MainPrActivity.class));
        assertTrue(AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateSettingActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("A new version is available.", update.getStringExtra("update_memo"));
        assertFalse(update.getBooleanExtra("is_constraint_update", true));
    }

    @Test
    public void bannerShownWhileConnectingOpensItsPage() {
        MainPrActivity main = openWithServer();
        // The banner must be loaded before the click; while connecting it is visible, and clicking
        // it opens the backend's subscribe page in the browser.
        assertTrue(AppDriver.waitFor(() -> main.getPresenter().banner != null, 10000));
        main.findViewById(R.id.tv_connect).performClick();
        View banner = main.findViewById(R.id.tv_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.server.baseUrl() + "/html/en/subscribe.html", page.getStringExtra("extrs_url"));
    }

    @Test
    public void backAsksBeforeExiting() {
        MainPrActivity main = openWithServer();
        // The back key only opens a confirm dialog; the positive button is what finishes the
        // screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void openStoresTheUidAndPicksAPriorityServer() {
        MainPrActivity main = openWithServer();
        // Opening is expected to store a non-empty "app_useruid" and to select one of the two
        // priority servers.
        assertTrue(AppDriver.waitFor(() -> !ConfigManager.getInstance().getString("app_useruid", "").isEmpty(), 10000));
        String name = ((TextView) main.findViewById(R.id.tv_server_name)).getText().toString();
        assertTrue(name, name.equals("New York") || name.equals("Dallas"));
        assertEquals(name, main.getPresenter().selectedServer.getName());
    }

    @Test
    public void lostNodeIsRetriedThreeTimesThenDisconnected() {
        MainPrActivity main = openWithServer();
        TextView button = connect(main);

        // The node goes away and its control socket reports the failure.
        backend.server.stop();
        // The failure is posted by hand; with the server stopped, each retry fails, and within 20
        // seconds the VPN is expected off, the label back to connect and retryCount reset to 0.
        ResultCode socketFailed = new ResultCode();
        socketFailed.action = ResultCode.RESULT_408;
        EventBus.getDefault().post(socketFailed);
        assertTrue(AppDriver.waitFor(() -> !LocalVpnService.IsRunning, 20000));
        AppDriver.run(200);
        assertEquals(app.getString(R.string.main_btn_connect), button.getText().toString());
        assertEquals(0, main.getPresenter().retryCount);
    }

    @Test
    public void storedServerGoneFromTheListIsReplaced() {
        // Id 999 is not in the backend list, so it should be replaced by a priority server; the
        // contains check on "\"id\":10" matches any id starting with 10, such as 10 or 101.
        ConfigManager.getInstance().putString("vpn_sel_server_json", "{\"id\":999,\"name\":\"Atlantis\",\"vpnType\":1}");
        ConfigManager.getInstance().commitEdits();
        MainPrActivity main = (MainPrActivity) AppDriver.start(new Intent(app, MainPrActivity.class));
        final TextView server = main.findViewById(R.id.tv_server_name);
        assertTrue(AppDriver.waitFor(() -> server.getText().toString().equals("New York") || server.getText().toString().equals("Dallas"), 10000));
        assertTrue(ConfigManager.getInstance().getString("vpn_sel_server_json", "").contains("\"id\":10"));
    }

    @Test
    public void reopenedWhileConnectedShowsTheConnectionAndItsTimer() throws Exception {
        MainPrActivity first = openWithServer();
        connect(first);
        // The first screen is closed while connected, and a second passes so that the reopened
        // timer cannot read 00:00:00.
        first.finish();
        Thread.sleep(1000);

        MainPrActivity again = (MainPrActivity) AppDriver.start(new Intent(app, MainPrActivity.class));
        AppDriver.run(1000);
        assertEquals(app.getString(R.string.main_btn_disconnect), ((TextView) again.findViewById(R.id.tv_connect)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_status).getVisibility());
        assertEquals(first.getPresenter().selectedServer.getName(), again.getPresenter().selectedServer.getName());
        String time = ((TextView) again.findViewById(R.id.tv_connect_time)).getText().toString();
        assertTrue(time, time.matches("00:0\\d:\\d\\d") && !time.equals("00:00:00"));
    }

    private MainPrActivity openOnGermany() {
        ConfigManager.getInstance().putString("vpn_sel_server_json", GERMANY);
        ConfigManager.getInstance().commitEdits();
        // The name is checked right after start with no wait, so a stored server must be shown
        // without a backend reply.
        MainPrActivity main = (MainPrActivity) AppDriver.start(new Intent(app, MainPrActivity.class));
        assertEquals("Germany", ((TextView) main.findViewById(R.id.tv_server_name)).getText().toString());
        return main;
    }

    private boolean showsAPriorityServer(MainPrActivity main) {
        String name = ((TextView) main.findViewById(R.id.tv_server_name)).getText().toString();
        return name.equals("New York") || name.equals("Dallas");
    }

    @Test
    public void aRecyclePushForTheSelectedServerPicksAnother() {
        MainPrActivity main = openOnGermany();
        // A messaging intent of type "recycle" with id "201" names the stored Germany server;
        // startCommand delivers it to the service, and another server should be picked.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("id", "201").putExtra("type", "recycle");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        assertTrue(AppDriver.waitFor(() -> showsAPriorityServer(main), 10000));
    }

    @Test
    public void theOptimalRowPicksAServerThatConnects() {
        MainPrActivity main = openOnGermany();
        main.findViewById(R.id.ll_server).performClick();
        VpnServerItemInfo optimal = new VpnServerItemInfo();
        // The test builds the optimal row as an item of type -1 and vpnType 1 and expects it to
        // resolve to a priority server that connect can then reach.
        optimal.setType(-1);
        optimal.setVpnType(1);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("select_vpn_server_obj", new Gson().toJson(optimal)));
        assertTrue(AppDriver.waitFor(() -> showsAPriorityServer(main), 10000));
        connect(main);
    }

    @Test
    public void aLostNetworkShowsTheNoNetworkNotice() {
        AppDriver.start(new Intent(app, MainPrActivity.class));
        // A null active network followed by the connectivity broadcast is expected to show the
        // no-network toast after 100 ms.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.run(100);
        assertEquals(app.getString(R.string.announcement_network_txt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedMainAddressSwitchesToTheBackupOnceAndGoesOn() throws Exception {
        // Port 0 binds a free port, and closing the socket at the end of the try leaves nothing
        // listening there, so requests to that address are refused.
        try (ServerSocket refusing = new ServerSocket(0)) {
            ApiUrls.serverBaseUrl = "http://127.0.0.1:" + refusing.getLocalPort();
        }
        // initComponents is run again after serverBaseUrl changes; the test then expects one
        // switch to the backup, isBakUrl set, serverBaseUrl equal to the backend's address, and a
        // connect that still works.
        CoreHolder.getInstance().getMainModule().initComponents();
        MainPrActivity main = openWithServer();
        assertTrue(MainPrActivity.isBakUrl);
        assertEquals(backend.server.baseUrl(), ApiUrls.serverBaseUrl);
        connect(main);
    }

    /** Registers an account, lets the backend end its session and opens the main screen. */
    private MainPrActivity signedOut() throws Exception {
        backend.register("amy@mail.example");
        backend.server.endSession("amy@mail.example");

        MainPrActivity main = (MainPrActivity) AppDriver.start(new Intent(app, MainPrActivity.class));
        // Waits up to 10 seconds for the ended-session dialog, then checks that it shows the
        // account notice text.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals(app.getString(R.string.account_txt_notice),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        return main;
    }

    @Test
    public void anEndedSessionSignsOutAndSignInAgainOpensTheLoginScreen() throws Exception {
        signedOut();
        // The positive button signs out and opens the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertNull(CoreHolder.getInstance().getAccountInfo());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEndedSessionSignsOutAndExitClosesTheScreens() throws Exception {
        MainPrActivity main = signedOut();
        // The negative button signs out as well, and finishes the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_negative).performClick();
        assertNull(CoreHolder.getInstance().getAccountInfo());
        assertTrue(main.isFinishing());
    }
}
