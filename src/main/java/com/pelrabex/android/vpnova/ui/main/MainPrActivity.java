/*
 * Drives the main VPN screen: it keeps the chosen server, starts and stops the local VPN service,
 * and shows the connecting, connected and disconnected states with a running timer and latency.
 * Clicks and onCreate send requests through VpnConnectPresenter, whose replies come back through
 * the VpnConnectView methods, while EventBus ResultCode events bring latency, pushes, settings
 * changes and sign-out. The selected and connected servers are stored in ConfigManager under keys
 * prefixed by the account's user id, so each account keeps its own choice. A connect needs the VPN
 * permission first: onServerConnectInfo asks for it, and onActivityResult then starts the service
 * and the connection test. Many UI steps are posted to adContainer as runnables rather than run
 * inline.
 */
package com.pelrabex.android.vpnova.ui.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.syvitia.app.framework.util.ActivityStack;
import com.syvitia.app.framework.util.DialogUtils;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.imageshow.ImageShow;
import com.syvitia.util.DeviceUtil;
import com.pelrabex.android.vpnova.notification.NotificationHelper;
import com.pelrabex.android.vpnova.presenter.VipStatus;
import com.pelrabex.android.vpnova.ui.login.LoginActivity;
import com.pelrabex.android.vpnova.ui.main.contract.VpnConnectContract;
import com.pelrabex.android.vpnova.ui.main.presenter.VpnConnectPresenter;
import com.pelrabex.android.vpnova.ui.setting.UpdateSettingActivity;
import com.pelrabex.android.vpnova.ui.setting.VipInviteActivity;
import com.pelrabex.android.vpnova.ui.setting.VpnAboutActivity;
import com.pelrabex.android.vpnova.ui.setting.VpnSettingActivity;
import com.pelrabex.android.vpnova.ui.vpnconnect.VpnServerAllListActivity;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;
import com.pelrabex.android.vpnova.ui.widget.AnimationShowUtils;
import com.pelrabex.android.vpnova.ui.widget.ToastManager;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.model.PushInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.VpnServerConnectInfo;
import com.pelrabex.vpn.core.result.ResultCode;
import com.vpnova.android.ssvpn.core.LocalVpnService;
import com.vpnova.pro.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Timer;

/**
 * The main VPN screen: the server to use, connect and disconnect, the connected state with its
 * timer and latency. The presenter's replies arrive through VpnConnectView.
 */
public class MainPrActivity extends BaseActivity<VpnConnectPresenter> implements VpnConnectContract.VpnConnectView, View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell the server list's result from the VPN
     * permission dialog's.
     */
    static final int REQUEST_SELECT_SERVER = 987;
    static final int REQUEST_VPN_PERMISSION = 988;

    /**
     * Set once the backup IP base URL is in use.
     */
    public static boolean isBakUrl;
    /**
     * Above 0 while a disconnect is followed by a new connect, so the stop screen is skipped.
     */
    public static int pendingReconnect;
    public static PushInfo noticeInfo;
    public static int recycleId;

    /**
     * True between onStop and onResume, false between onResume and onStop.
     */
    boolean stopped;
    /**
     * While true, clicks on the connect button are ignored.
     */
    boolean isConnecting;
    /**
     * Server type of the last random pick, starting at 1; onErrorCode reuses it to repeat the pick
     * on the backup address.
     */
    int randomServerType = 1;
    /**
     * Wall-clock start of the current connection in ms, and 0 when not connected, which makes
     * updateConnectTime show 00:00:00.
     */
    long connectTimeMillis;

    ViewGroup adContainer;
    View connectingView;
    View hintView;
    View progressView;
    View statusView;
    View trafficUpView;
    View trafficDownView;
    View durationView;
    View timeView;
    View tipView;
    TextView connectTimeText;
    TextView connectStatusText;
    ViewGroup.MarginLayoutParams statusLayoutParams;
    Animator progressAnimator;

    private TextView connectButton;
    private TextView serverNameText;
    private ImageView serverIcon;
    private TextView bannerView;
    private View inviteView;

    AdView facebookAdView;
    InterstitialAd interstitialAd;
    Timer timer;

    /**
     * The banner container is shown only after an ad loads and is collapsed on an error.
     */
    AdListener facebookAdListener = new AdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            adContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            adContainer.setVisibility(View.GONE);
        }
    };

    /**
     * A loaded interstitial is shown once the screen is still in front.
     */
    InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            // The show is queued on the main thread through adContainer rather than done inside
            // the load callback.
            adContainer.post(new CheckPendingAdRunnable(MainPrActivity.this));
        }

        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
        }
    };

    /**
     * what=1 comes from the timer every 60 ms.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what=1 is handled; any other message is ignored.
            if (msg.what == 1) {
                updateConnectTime();
            }
        }
    };

    @Override
    public VpnConnectPresenter createPresenter() {
        return new VpnConnectPresenter(this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adContainer = (ViewGroup) findViewById(R.id.ll_adview);
        connectingView = findViewById(R.id.tv_connecting);
        hintView = findViewById(R.id.ll_hint);
        progressView = findViewById(R.id.v_progress);
        statusView = findViewById(R.id.ll_status);
        // The cast to MarginLayoutParams needs the status view's parent layout to give margin
        // parameters.
        statusLayoutParams = (ViewGroup.MarginLayoutParams) statusView.getLayoutParams();
        trafficUpView = findViewById(R.id.tv_traffic_up);
        trafficDownView = findViewById(R.id.tv_traffic_down);
        durationView = findViewById(R.id.ll_duration);
        timeView = findViewById(R.id.ll_time);
        tipView = findViewById(R.id.tv_tip);
        connectTimeText = (TextView) findViewById(R.id.tv_connect_time);
        connectStatusText = (TextView) findViewById(R.id.tv_connect_status);
        connectButton = (TextView) findViewById(R.id.tv_connect);
        serverNameText = (TextView) findViewById(R.id.tv_server_name);
        serverIcon = (ImageView) findViewById(R.id.iv_server_icon);
        bannerView = (TextView) findViewById(R.id.tv_banner);
        inviteView = findViewById(R.id.tv_invite);
        inviteView.setOnClickListener(this);
        connectButton.setOnClickListener(this);
        findViewById(R.id.ll_server).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);

        // Turns the progress ring a full 360 degrees every 1200 ms, repeating until
        // setConnectingVisible(false) cancels it.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(progressView, "rotation", 0f, 360f);
        rotation.setDuration(1200);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator = rotation;

        // Pairs with unregister in onDestroy; without it no ResultCode event reaches
        // onEventMainThread.
        EventBus.getDefault().register(this);
        VpnConnectPresenter presenter = getPresenter();

        // The stored server is checked against the list; without one a random priority server
        // is picked.
        String serverJson = ConfigManager.getInstance().getString(userId() + "vpn_sel_server_json", "");
        if (!TextUtils.isEmpty(serverJson)) {
            showServerInfo(serverJson, false);
            presenter.verifyServer(presenter.selectedServer.getVpnType());
        } else {
            // Type 1 is the default when nothing is stored for this account.
            fetchRandomServer(1);
        }
        presenter.fetchUidAndPush();
        presenter.checkUpdate(false);
        presenter.fetchVipInvite();
        if (VpnConnectPresenter.getAccountInfo() != null) {
            // VIP and SVIP expiries belong to an account.
            presenter.fetchWealthInfo();
        }
        presenter.fetchBanner();
        presenter.fetchUseInfo();

        // InitAdsRunnable is run directly, not posted, so it has finished before
        // facebookAdView.loadAd() is called.
        if (VipStatus.isFreeUser()) {
            new InitAdsRunnable(this).run();
            facebookAdView.loadAd();
        }
        // When the VPN service was already running as the screen was created, the connection
        // details are reloaded and the timer restarted.
        if (LocalVpnService.IsRunning) {
            adContainer.post(new LoadConnectInfoRunnable(this));
            adContainer.post(new StartTimerRunnable(this));
        }
        // Until is_show_welcome is stored as true, the screen returns to the welcome step, here
        // and again on each connect click.
        if (!ConfigManager.getInstance().getBoolean("is_show_welcome", false)) {
            adContainer.post(new ReturnToWelcomeRunnable(this));
        }
    }

    /**
     * Prefix for the per-account config keys; without an account it is empty, so signed-out use
     * shares one set of keys.
     */
    private static String userId() {
        AccountInfo account = VpnConnectPresenter.getAccountInfo();
        return account != null ? account.getUserId() : "";
    }

    @Override
    public void onClick(View view) {
        VpnConnectPresenter presenter = getPresenter();
        switch (view.getId()) {
            case R.id.ll_server:
                // The list opens on the selected server's type, or on type 1 when none is
                // selected.
                VpnServerAllListActivity.start(this, presenter.selectedServer != null ? presenter.selectedServer.getVpnType() : 1, REQUEST_SELECT_SERVER);
                break;
            case R.id.tv_connect:
                if (isConnecting) {
                    return;
                }
                if (!ConfigManager.getInstance().getBoolean("is_show_welcome", false)) {
                    adContainer.post(new ReturnToWelcomeRunnable(this));
                } else if (LocalVpnService.IsRunning) {
                    adContainer.post(new DisconnectRunnable(this));
                } else if (presenter.selectedServer != null) {
                    // The button is disabled and the notification set to connecting (state 1)
                    // before the server details are requested; a refused permission, onWarningCode
                    // and both branches of onVpnStatusChanged enable it again.
                    setConnectingVisible(this, true);
                    setVpnButtonEnabled(this, false);
                    showVpnNotification(this, 1, presenter.selectedServer.getName());
                    // The carrier name and the network type are sent with the request.
                    String operator = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getNetworkOperatorName();
                    presenter.fetchConnectServerInfo(presenter.selectedServer.getVpnType(), operator,
                            String.valueOf(DeviceUtil.getNetworkType(this)));
                }
                break;
            case R.id.tv_setting:
                VpnSettingActivity.start(this);
                break;
            case R.id.tv_about:
                VpnAboutActivity.start(this);
                break;
            case R.id.tv_invite:
                VipInviteActivity.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent leaves the current server in place.
        if (requestCode == REQUEST_SELECT_SERVER && resultCode == RESULT_OK && data != null) {
            showServerInfo(data.getStringExtra("select_vpn_server_obj"), true);
        } else if (requestCode == REQUEST_VPN_PERMISSION) {
            if (resultCode == RESULT_OK) {
                // Permission granted: the local VPN service is started, then the presenter tests
                // the connectInfo it holds.
                startService(new Intent(this, LocalVpnService.class));
                getPresenter().testServerConnect(getPresenter().connectInfo, false, false);
            } else {
                // Permission refused: the connecting state is undone and the button enabled again.
                setConnectingVisible(this, false);
                setVpnButtonEnabled(this, true);
            }
        }
    }

    /**
     * Shows the server given as VpnServerItemInfo JSON and makes it the one to connect to; a newly
     * chosen one is also stored.
     */
    void showServerInfo(String json, boolean isNew) {
        // Gson returns null for null or empty JSON, and such a result is ignored here.
        VpnServerItemInfo server = new Gson().fromJson(json, VpnServerItemInfo.class);
        if (server == null) {
            return;
        }
        if (server.getType() == -1) {
            // The list's "(optimal)" row: a server of its type is picked as on first open.
            fetchRandomServer(server.getVpnType());
            return;
        }
        // Only a concrete server becomes selectedServer; the optimal row is replaced by the random
        // pick above.
        getPresenter().selectedServer = server;
        serverNameText.setText(server.getName());
        ImageShow.getInstance().displayImageByRound(this, server.getImg(), serverIcon, 7, R.drawable.ic_def_country);
        // Restored servers and refreshed list items pass false, so the stored choice is rewritten
        // only for a new pick from the list or from the presenter.
        if (isNew) {
            ConfigManager.getInstance().putInt(userId() + "vpn_sel_server_id", server.getId());
            ConfigManager.getInstance().putString(userId() + "vpn_sel_server_json", json);
            ConfigManager.getInstance().commitEdits();
        }
    }

    /**
     * Picks a random server of the type; the type is kept for a retry on the backup address.
     */
    void fetchRandomServer(int vpnType) {
        randomServerType = vpnType;
        getPresenter().fetchRandomVpnServer(vpnType, 1);
    }

    /**
     * Switches once to the backup server address, as the server list does; false if already on it.
     */
    static boolean switchToBakUrl() {
        // applyNetworkConfig does the switch; a true result makes this return false, so callers
        // show the error instead of retrying.
        if (VpnConnectPresenter.applyNetworkConfig()) {
            return false;
        }
        isBakUrl = true;
        return true;
    }

    /**
     * Shows the time since connectTimeMillis as hours:minutes:seconds.
     */
    void updateConnectTime() {
        // Example: 3725 s elapsed gives 3725/3600 = 1 hour, 3725/60 % 60 = 2 minutes and 3725 % 60
        // = 5 seconds, shown as 01:02:05; past 99 hours the hour field grows beyond two digits.
        long seconds = connectTimeMillis > 0 ? (System.currentTimeMillis() - connectTimeMillis) / 1000 : 0;
        connectTimeText.setVisibility(View.VISIBLE);
        connectTimeText.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    void animateStatus(boolean show, int duration) {
        // Shows or hides the duration view with an animation of the given length.
        AnimationShowUtils.animateVisibility(durationView, show ? AnimationShowUtils.AnimationState.STATE_SHOW
                : AnimationShowUtils.AnimationState.STATE_HIDDEN, duration);
    }

    /**
     * The connecting state: the rotating ring, the hint with the banner, and the button label.
     */
    static void setConnectingVisible(MainPrActivity activity, boolean visible) {
        activity.connectingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        activity.hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // INVISIBLE, unlike GONE, keeps the ring's space in the layout while it is hidden.
        activity.progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            activity.progressAnimator.start();
            activity.connectButton.setText(R.string.main_txt_connecting);
            activity.tipView.setVisibility(View.GONE);
            // The banner appears only when the presenter already holds one, and it gets a new
            // click listener on each connect.
            if (activity.getPresenter().banner != null) {
                activity.bannerView.setVisibility(View.VISIBLE);
                activity.bannerView.setOnClickListener(new BannerClickListener(activity, activity.getPresenter().banner));
            }
        } else {
            activity.progressAnimator.cancel();
            // The label follows the service flag, so a connect that never started shows the
            // connect label again.
            activity.connectButton.setText(LocalVpnService.IsRunning ? R.string.main_btn_disconnect : R.string.main_btn_connect);
        }
    }

    static void setVpnButtonEnabled(MainPrActivity activity, boolean enabled) {
        activity.connectButton.setEnabled(enabled);
    }

    /**
     * Shows a loaded interstitial to a free user while the screen is in front.
     */
    static void checkPendingAd(MainPrActivity activity, boolean show) {
        // Nothing is shown when show is false, for a paying user, or while no interstitial is
        // loaded.
        if (show && VipStatus.isFreeUser() && activity.interstitialAd != null && activity.interstitialAd.isAdLoaded()) {
            activity.interstitialAd.show();
        }
    }

    /**
     * state 2 is disconnected, 1 connecting; the name is the server's.
     */
    static void showDisconnectState(MainPrActivity activity, int state, String serverName) {
        // Cancelling the timer and dropping pending what=1 messages stops a late tick from
        // redrawing the time after it is reset to 0.
        if (activity.timer != null) {
            activity.timer.cancel();
            activity.timer = null;
        }
        activity.mHandler.removeMessages(1);
        activity.connectTimeMillis = 0;
        // Any state other than 2 keeps the button in its disconnect look.
        showConnectedUi(activity, state != 2);
        showVpnNotification(activity, state, serverName);
        // Only a full disconnect clears the status area and latency text and brings the tip back.
        if (state == 2) {
            activity.statusView.setVisibility(View.GONE);
            activity.connectStatusText.setText("- -");
            ((TextView) activity.tipView).setText(R.string.main_txt_tip);
            activity.tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The VPN state notification as the settings ask: none when switched off, and only while
     * connected (state 0) for type 2; state 2 is disconnected, 1 connecting.
     */
    static void showVpnNotification(MainPrActivity activity, int state, String serverName) {
        ConfigManager config = ConfigManager.getInstance();
        // Example: with type 2, state 1 (connecting) gives off and state 0 gives on; with type 1
        // every state is on unless the flag is false. updateState receives 1 for off and 0 for on.
        boolean off = !config.getBoolean("app_notification_flag", true)
                || (config.getInt("app_notification_type", 1) == 2 && state != 0);
        NotificationHelper.getNotifier(activity).updateState(off ? 1 : 0, state, serverName);
    }

    static void showConnectedUi(MainPrActivity activity, boolean connected) {
        activity.connectButton.setText(connected ? R.string.main_btn_disconnect : R.string.main_btn_connect);
        activity.connectButton.setSelected(connected);
        activity.progressView.setVisibility(View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResultCode result) {
        if (result.action == ResultCode.RESULT_409) {
            // The control socket echoed the ping: the value is its latency.
            connectStatusText.setText(result.message + " ms");
            // A latency reply resets both of the presenter's retry counters.
            getPresenter().retryCount = 0;
            getPresenter().failureCount = 0;
        } else if (result.action == ResultCode.RESULT_408 && LocalVpnService.IsRunning) {
            getPresenter().retryConnect(true);
        } else if (result.action == ResultCode.RESULT_501 && noticeInfo != null && !TextUtils.isEmpty(noticeInfo.getContent())) {
            // A notice push is shown like the notice of the uid reply.
            getPresenter().noticePush = noticeInfo;
            onNoticeChecked(true);
        } else if (result.action == ResultCode.RESULT_601) {
            // A time push: the messaging service stored its title and content.
            NotificationHelper.showDefaultNotification(this, ConfigManager.getInstance().getString("key_vpnnotification_title", ""),
                    ConfigManager.getInstance().getString("key_vpnnotification_centent", ""));
        } else if (result.action == ResultCode.RESULT_90) {
            // The notification settings changed.
            showVpnNotification(this, LocalVpnService.IsRunning ? 0 : 2, serverNameText.getText().toString());
        } else if (result.action == ResultCode.RESULT_702) {
            // Signed out: "Sign in again".
            LoginActivity.launch(this);
        } else if (result.action == ResultCode.RESULT_703) {
            // Signed out: "Exit".
            ActivityStack.finishAll();
        } else if (result.action == ResultCode.RESULT_801 && getPresenter().selectedServer != null
                && recycleId == getPresenter().selectedServer.getId()) {
            // The selected server was recycled.
            onServerItemChanged(getPresenter().selectedServer, true);
        } else if (result.action == ResultCode.RESULT_NEG_1) {
            ToastManager.show(this, getString(R.string.announcement_network_txt));
        }
    }

    @Override
    public void onRetriesExhausted() {
        // The retries are used up.
        adContainer.post(new DisconnectRunnable(this));
    }

    @Override
    public void onLoginOutPush() {
        // The login-out push changed: the base screen's handler asks to log in again.
        ResultCode event = new ResultCode();
        event.action = ResultCode.RESULT_701;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onUidLoaded() {
        // The uid is known: a token not yet registered is sent now.
        String token = ConfigManager.getInstance().getString("key_fcm_token", "");
        // key_fcm_token_update marks a token already sent, so a stored token is uploaded only
        // while that flag is false.
        if (!TextUtils.isEmpty(token) && !ConfigManager.getInstance().getBoolean("key_fcm_token_update", false)) {
            getPresenter().uploadFcmToken(token);
        }
    }

    @Override
    public void onServerSelected(VpnServerItemInfo info) {
        // The presenter's pick is turned back into JSON so it takes the same show-and-store path
        // as a pick from the list.
        showServerInfo(new Gson().toJson(info), true);
    }

    @Override
    public void onServerItemChanged(VpnServerItemInfo info, boolean isServerMissing) {
        // A missing server is replaced by a random one of its type; otherwise the refreshed
        // details are shown without being stored.
        if (isServerMissing) {
            fetchRandomServer(info.getVpnType());
        } else {
            showServerInfo(new Gson().toJson(info), false);
        }
    }

    @Override
    public void onServerConnectInfo(VpnServerConnectInfo connectInfo) {
        Gson gson = new Gson();
        // The server and its connection details are both stored under the account prefix before
        // the permission step.
        ConfigManager.getInstance().putString(userId() + "vpn_connect_server_json", gson.toJson(getPresenter().selectedServer));
        ConfigManager.getInstance().putString(userId() + "vpn_connect_server_info_json", gson.toJson(connectInfo));
        ConfigManager.getInstance().commitEdits();
        // prepare returns null once the permission is granted; onActivityResult is then called
        // directly with RESULT_OK, so both paths start the service the same way.
        Intent prepare = VpnService.prepare(this);
        if (prepare != null) {
            startActivityForResult(prepare, REQUEST_VPN_PERMISSION);
        } else {
            onActivityResult(REQUEST_VPN_PERMISSION, RESULT_OK, null);
        }
    }

    @Override
    public void onUpdateInfo(boolean isManual, boolean isUpdate, boolean isForceUpdate, String content, String url) {
        // Only an available update opens the update screen, forced or not; a manual check without
        // an update shows nothing here.
        if (isUpdate) {
            UpdateSettingActivity.start(this, isForceUpdate, content, url);
        }
    }

    @Override
    public void onVpnStatusChanged(Boolean isConnect) {
        if (isConnect) {
            // The start time drives the on-screen timer and is also stored under key_connect_time.
            connectTimeMillis = System.currentTimeMillis();
            ConfigManager.getInstance().putLong("key_connect_time", connectTimeMillis);
            ConfigManager.getInstance().commitEdits();
            setVpnButtonEnabled(this, true);
            adContainer.post(new HideViewsRunnable(this));
            adContainer.post(new ShowStatusRunnable(this));
            adContainer.post(new StartTimerRunnable(this));
            showConnectedUi(this, true);
            // The node answered: its control socket measures the latency.
            getPresenter().connectWebSocket();
            // State 0 marks the notification as connected.
            showVpnNotification(this, 0, getPresenter().selectedServer.getName());
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
            // When key_is_china is set, the presenter tests whether the internet is reached
            // through the tunnel, and onValidityTested receives the answer.
            if (ConfigManager.getInstance().getBoolean("key_is_china", false)) {
                getPresenter().testValidity();
            }
        } else {
            // A failed connect closes the control socket, clears the running flag before stopping
            // the service, undoes the connecting state and shows a failure toast.
            getPresenter().cancelWebSocket();
            LocalVpnService.IsRunning = false;
            stopService(new Intent(this, LocalVpnService.class));
            setConnectingVisible(this, false);
            setVpnButtonEnabled(this, true);
            ToastManager.show(this, getString(R.string.main_txt_connect_fail));
        }
    }

    @Override
    public void onVpnStatusUpdated(Boolean isUse, boolean isLongTime) {
        // A probe after the control socket failed: a reachable node gets a new socket.
        if (isUse) {
            // A reachable node keeps the tunnel and only renews the socket; otherwise the
            // connection is retried with isLongTime passed through.
            getPresenter().reconnectWebSocket();
        } else {
            getPresenter().retryConnect(isLongTime);
        }
    }

    @Override
    public void setInviteVisible(boolean isInvite) {
        inviteView.setVisibility(isInvite ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNoticeChecked(boolean hasNotice) {
        // The dialog shows noticePush's content, so callers set noticePush before passing true.
        if (hasNotice) {
            DialogUtils.showOkDialog(this, getPresenter().noticePush.getContent(), "", R.string.main_btn_ok, null);
        }
    }

    @Override
    public void onValidityTested(boolean reachable) {
        // Whether the internet is reached through the tunnel.
        if (!reachable) {
            ((TextView) tipView).setText(R.string.main_txt_unreachable);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onErrorCode(int code) {
        // -999 retries the random server pick once the switch to the backup address happens; when
        // no switch happens the error text is shown.
        if (code == -999 && switchToBakUrl()) {
            fetchRandomServer(randomServerType);
            return;
        }
        ToastManager.show(this, ErrorMessages.getErrorText(code));
    }

    @Override
    public void onWarningCode(int code) {
        setConnectingVisible(this, false);
        setVpnButtonEnabled(this, true);
        // The same rule for a connect: the connecting state is undone first, then the click is
        // replayed on the backup address.
        if (code == -999 && switchToBakUrl()) {
            onClick(connectButton);
            return;
        }
        ToastManager.show(this, ErrorMessages.getErrorText(code));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back without key repeat opens an exit dialog instead of closing the screen;
        // ExitDialogListener handles the choice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DialogUtils.showTwoButtonDialog(this, getString(R.string.main_txt_exit), "",
                    R.string.main_btn_exit, R.string.main_btn_cancel, new ExitDialogListener(this), null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onDestroy() {
        // Marks the presenter destroyed before the timer, handler messages, EventBus registration
        // and ad view are released.
        getPresenter().isDestroyed = true;
        if (timer != null) {
            timer.cancel();
        }
        // Removes every pending message and callback, timer ticks included, so none of them runs
        // on a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();
    }
}
