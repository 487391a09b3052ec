/*
 * Base activity that ties a presenter, a logout dialog subscriber, an interstitial ad and session
 * statistics to the Android lifecycle. onCreate pushes the activity onto ActivityStack and
 * attaches the lazily created presenter; onResume registers the LogoutDialogHandler on EventBus
 * and onDestroy unregisters it. The ConfigManager flag is_active is shared by all instances.
 * onResume sets it and reports a session start, onStop clears it only once the process has left
 * the foreground, and onRestart reads it to decide whether to show an interstitial behind a wait
 * overlay. finish and onDestroy both call cleanup, which a flag limits to one run.
 */
package com.syvitia.app.framework.wl.ui;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.syvitia.app.framework.util.ActivityStack;
import com.syvitia.app.framework.util.ViewUtils;
import com.syvitia.app.framework.util.permission.PermissionManager;
import com.syvitia.app.framework.wl.b.BasePresenter;
import com.syvitia.app.framework.wl.b.Presenter;
import com.syvitia.app.framework.wl.ui.widget.TitleBarView;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.libstatistics.control.EventController;
import com.syvitia.libstatistics.control.model.FrameEvent;
import com.syvitia.libstatistics.event.ClickEventSender;
import com.syvitia.libstatistics.event.FrameEventSender;
import com.syvitia.libstatistics.prefs.FileStorage;
import com.syvitia.libstatistics.prefs.PrefsHelper;
import com.syvitia.libstatistics.report.ReportCounter;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.InputUtil;
import com.syvitia.util.Logger;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.report.LiveReport;
import com.pelrabex.vpn.core.report.RunReport;
import com.pelrabex.vpn.core.util.LocaleUtils;
import com.vpnova.pro.android.R;

import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 基类的view实现类,异步操作组件的装载，卸载，管理中间层,抽象具体子类实例化
 *
 * @param <T>
 */
public abstract class BaseActivity<T extends Presenter> extends FragmentActivity {


    protected View adWaitView;
    private Presenter presenter;
    private boolean cleanedUp = false;
    protected ProgressDialog progressDialog;
    /**
     * Created in onCreate and registered on each onResume; keeping it in a field lets onDestroy
     * unregister the same object.
     */
    private LogoutDialogHandler eventListener;

    /**
     * 标题栏
     */
    protected TitleBarView titleBar;

    /**
     * adEnabled gates only the wait screen in onRestart. interstitialEnabled decides in onCreate
     * whether the interstitial is built, and onRestart uses that ad whenever interstitialEnabled is
     * true. So interstitialEnabled must be settled before super.onCreate and not switched on
     * afterwards.
     */
    protected boolean adEnabled = true;
    private boolean paused = true;
    /**
     * Rewritten by every onStop from the running-process check; onStop ends early when it is true.
     */
    protected boolean appInForeground = true;
    protected boolean interstitialEnabled = true;
    private InterstitialAd interstitialAd;
    /**
     * True only while the wait overlay is open after onRestart. onAdLoaded shows the ad only if
     * loading finishes before the 5 second timeout clears this flag.
     */
    public boolean adShown;
    InterstitialAdListener adListener = new InterstitialAdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {
            // A failed load just hides the overlay, and any exception from doing so is ignored.
            try {
                setAdWaitVisible(false);
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            try {
                if (adShown) {
                    setAdWaitVisible(false);
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter receives the saved state, so BasePresenter records a fresh start only when
        // savedInstanceState is null.
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance();
        ActivityStack.push(this);
        getPresenter().attach(this, savedInstanceState);
        // Only constructed here; EventBus registration waits for onResume.
        eventListener = new LogoutDialogHandler(this);
        if (interstitialEnabled) {
            interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ad_id_interstitial_rs_r));
            interstitialAd.setAdListener(adListener);
        }
    }

    @Override
    public void setContentView(int id) {
        super.setContentView(id);
        // The title bar is looked up once the layout is in place; setTitle updates it only when
        // this lookup found one.
        titleBar = TitleBarView.fromWindow(getWindow());
    }

    @Override
    public void finish() {
        // Closing through finish removes the activity from the stack and releases presenter
        // listeners right away, before onDestroy. cleanedUp keeps the later cleanup call in
        // onDestroy from repeating the work.
        ActivityStack.getInstance();
        ActivityStack.remove(this);
        super.finish();
        cleanup();
        getPresenter().releaseResources();
    }

    /**
     * 资源清理
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance();
        ActivityStack.remove(this);
        // Unlike finish, this also destroys the presenter, which releases listeners again and
        // forgets its activity.
        getPresenter().onDestroy();
        try {
            // Exceptions from unregistering are ignored.
            EventBus.getDefault().unregister(eventListener);
        } catch (Exception e) {
        }
        cleanup();
    }


    /**
     * Runs once per activity: it unregisters from PermissionManager, dismisses the waiting dialog
     * and drops the dialog.
     */
    private void cleanup() {
        if (!cleanedUp) {
            cleanedUp = true;
            PermissionManager.getInstance().unregister(this);
            showWaitingDialog(false);
            progressDialog = null;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if (newBase != null) {
            // The application context is handed to CoreHolder before the activity's own creation
            // steps run.
            CoreHolder.getInstance().setContext(newBase.getApplicationContext());
        }
        // Locale wrapping is applied only on API 17 and later; older versions get the base context
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.attachBaseContext(LocaleUtils.wrapContext(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LocaleUtils.wrapContext(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        paused = false;
        super.onResume();
        // Subclasses return false from useStatusBarColor to keep the window's own status bar
        // color.
        if (useStatusBarColor()) {
            ViewUtils.setStatusBarColor(this, getWindow(), R.color.skin_color_statusbar);
        }
        getPresenter();
        try {
            // The handler stays registered until onDestroy, so later resumes find it already
            // registered. EventBus throws in that case, and the catch absorbs it.
            EventBus.getDefault().register(eventListener);
        } catch (Exception e) {
        }

        //检测客户端是否在活动
        ConfigManager configManager = ConfigManager.getInstance();
        // Starts a session only when none is active: live_time gets the current time in seconds,
        // is_active is set, and a start LiveReport is sent. Switching between this app's
        // activities leaves is_active true, so no second start is reported.
        if (!configManager.getBoolean("is_active", false)) {
            configManager.putLong("live_time", System.currentTimeMillis() / 1000);
            configManager.putBoolean("is_active", true);
            LiveReport liveReport = new LiveReport();
            liveReport.action = "start";
            StatAgent.getInstance().onEvent(liveReport);
            configManager.applyEdits();
        }
   }

    @Override
    protected void onRestart() {
        super.onRestart();
        // An ad is offered only on return from the background, when onStop has cleared is_active
        // and onResume has not yet set it again. The network must also be up, adEnabled set, and
        // the overlay not already showing.
        if (interstitialEnabled) {
            ConfigManager configManager = ConfigManager.getInstance();
            if (!configManager.getBoolean("is_active", false)) {
                if (DeviceUtil.isNetworkConnected(this)) {
                    if (adEnabled && ((adWaitView != null && adWaitView.getVisibility() == View.GONE) || adWaitView == null)) {
                        // setAdWaitVisible inflates adWaitView if needed, so the postDelayed call
                        // below has a view. After 5000 ms the overlay closes and adShown resets,
                        // so an ad that loads later is not shown.
                        setAdWaitVisible(true);
                        adShown = true;
                        interstitialAd.loadAd();
                        adWaitView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adShown = false;
                                setAdWaitVisible(false);
                            }
                        }, 5000);
                    }
                }
            }

        }
    }

    /**
     * Inflated once, full screen, and laid over the existing content.
     */
    protected final void setAdWaitVisible(boolean visible) {
        if (adWaitView == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            adWaitView = LayoutInflater.from(this).inflate(R.layout.item_ad_wait_progress, null);
            addContentView(adWaitView, layoutParams);
        }
        if (adWaitView != null) {
            adWaitView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
        getPresenter();
        // Hides the soft keyboard for whichever view has focus as the activity leaves the screen.
        InputUtil.hideKeyboard(getCurrentFocus());
    }

    @Override
    public void onStop() {
        super.onStop();
        // 保存统计数据并写入待上报文件
        StatAgent statAgent = StatAgent.getInstance();
        // If flush throws, all report writing below is skipped, but the foreground check and
        // session end still run.
        boolean sessionSaved = true;
        try {
            statAgent.flush();
        } catch (Exception e) {
            sessionSaved = false;
        }
        if (sessionSaved) {
            // Without a configured report URL, nothing is written and only an error is logged.
            if (TextUtils.isEmpty(statAgent.url)) {
                Logger.errorLog("IGGAgent", "URL = null , You must init IGGAgent at Application:Oncreate");
            } else {
                EventController eventController = EventController.getInstance();
                Context context = statAgent.mContext;
                // Under the event count lock, counts are saved, the report path string is built
                // and written to EVENT_PATH.txt, and both report counters are reset to 0 before
                // click events are sent.
                synchronized (eventController.eventCounts) {
                    if (eventController.eventCounts != null && eventController.eventCounts.size() > 0) {
                        eventController.saveEventCounts(context);
                    }
                    ReportCounter.getInstance();
                    String eventPath = ReportCounter.buildReportString(context, StatAgent.getInstance().eventCodeA,
                            StatAgent.getInstance().eventCodeB);
                    if (!TextUtils.isEmpty(eventPath)) {
                        FileStorage.writeFile(context, eventPath, "EVENT_PATH.txt");
                    }
                    PrefsHelper.putInt(context, "report_number", 0);
                    PrefsHelper.putInt(context, "report_fail_number", 0);
                    new ClickEventSender().send(context);
                }
                EventController frameController = EventController.getInstance();
                Context frameContext = statAgent.mContext;
                Hashtable<String, FrameEvent> frameEvents = frameController.frameEvents;
                // Frame events are joined by their toString into EVENT_FRAME_PATH.txt. The finally
                // clears them even if writing fails, so each batch is written at most once, and
                // the sender runs whether or not there were any events.
                synchronized (frameEvents) {
                    if (frameController.frameEvents != null && frameController.frameEvents.size() > 0) {
                        try {
                            StringBuilder builder = new StringBuilder();
                            for (FrameEvent event : frameController.frameEvents.values()) {
                                builder.append(event.toString());
                            }
                            FileStorage.writeFile(frameContext, builder.toString(), "EVENT_FRAME_PATH.txt");
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            frameController.frameEvents.clear();
                        }
                    }
                    new FrameEventSender().send(frameContext);
                }
            }
        }
        // 判断app是否仍在前台
        boolean foreground = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getPackageName();
        // Looks for a running process with this package name that still has foreground importance;
        // a null process list counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Switching between this app's own activities keeps the process in front and ends
                // onStop here.
                if (info != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.processName != null
                        && info.processName.equals(packageName)) {
                    foreground = true;
                    break;
                }
            }
        }
        appInForeground = foreground;
        if (appInForeground) {
            return;
        }
        //检测客户端主进程离开该app，进入的情况
        //app不在活动
        ConfigManager configManager = ConfigManager.getInstance();
        long current = System.currentTimeMillis() / 1000;
        try {
            // Run time is the seconds since live_time: for example, live_time 1000 and a current
            // time of 1600 report a RunReport of 600. A missing live_time defaults to now, giving
            // 0 and no report.
            long startTime = configManager.getLong("live_time", current);
            long time = current - startTime;
            boolean isActive = configManager.getBoolean("is_active", false);//相对最后一次地记录,一般为true
            if (time > 0 && isActive) {
                RunReport report = new RunReport(time);
                StatAgent.getInstance().onEvent(report);
            }
        } catch (Exception e) {
        }
        // Clearing is_active lets the next onResume start a new session and the next onRestart
        // offer an ad.
        configManager.putBoolean("is_active", false);
        // live_back is stored in milliseconds, while live_time is in seconds.
        configManager.putLong("live_back", System.currentTimeMillis());
        configManager.applyEdits();
        LiveReport liveReport = new LiveReport();
        liveReport.action = "end";
        StatAgent.getInstance().onEvent(liveReport);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getPresenter();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        getPresenter();
    }

    /**
     * 获取presenter
     *
     * @return
     */
    public final T getPresenter() {
        // Lazily created under a lock on the activity. If BasePresenter does not satisfy T, the
        // subclass must return a presenter from createPresenter; otherwise the BasePresenter
        // fallback fails the caller's cast to T.
        if (presenter == null) {
            synchronized (this) {
                if (presenter == null) {
                    presenter = createPresenter();
                    if (presenter == null) {
                        presenter = new BasePresenter();
                    }
                }
            }
        }
        return (T) presenter;
    }

    /**
     * 显示等待进度框
     *
     * @param hintText
     * @param show
     */
    public final void showWaiting(final int hintText, boolean show) {
        // The string resource is resolved only when showing; hiding passes a null message.
        String message = show ? getString(hintText) : null;
        showProgressDialog(message, show);
    }



    /**
     * 显示等待进度框
     *
     */
    public final void showWaitingDialog(boolean bShow) {
        showWaiting(R.string.msg_waiting, bShow);
    }


    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleBar != null)
            titleBar.setTitle(title);
    }


    @Override
    public void setTitle(int titleId) {
        if (this.titleBar != null) {
            TitleBarView titleBar = this.titleBar;
            String title = null;
            // A titleId of 0 clears the title bar text and gives super a null title. Any other id
            // sets the bar from the resource and passes super the resolved string.
            if (titleId == 0) {
                if (titleBar.titleTextView != null) {
                    titleBar.titleTextView.setText(null);
                }
            } else {
                if (titleBar.titleTextView != null) {
                    titleBar.titleTextView.setText(titleId);
                }
                title = titleBar.getContext().getString(titleId);
            }
            super.setTitle(title);
        } else
            super.setTitle(titleId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionManager takes no requestCode; super hands the result to the fragment that asked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    /**
     * 显示进度条
     *
     * @param msg     显示文字
     * @param bShowIt
     */
    public final void showProgressDialog(String msg, boolean bShowIt) {
        // One dialog is reused for the activity's lifetime and is not shown while the activity is
        // finishing. Back can cancel it but an outside touch cannot, and any key listener is
        // cleared.
        if (bShowIt && !isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(null);
            progressDialog.setMessage(msg);
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Subclasses override this to supply their presenter; returning null selects BasePresenter.
     */
    protected T createPresenter() {
        return null;
    }

    /**UI页面是否有statusbar
     * @return
     */
    public boolean useStatusBarColor() {
        return true;
    }

}
