/*
 * Exercises the settings, language, about and update screens under Robolectric against the backend
 * rule's server. Each test checks stored preferences, the requests the server received, dialogs
 * and started intents. setUp logs out and resets shared preferences, so every test begins as a
 * guest with English, notifications on and type 1. Tests that need an account call register and
 * then openSettings, which waits until the screen has fetched the reminder from the server. Later
 * steps wait on request counts and on the progress dialog closing. EventBus results are collected
 * into posted only while a test has registered this object.
 */
package com.pelrabex.android.vpnova.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.pelrabex.android.vpnova.AppDriver;
import com.pelrabex.android.vpnova.ui.browser.BrowserWebActivity;
import com.pelrabex.android.vpnova.ui.main.MainPrActivity;
import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.result.ResultCode;
import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.vpnova.pro.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Settings, language, about and the update notice against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Action codes of the ResultCode events posted on the default EventBus while this object is
     * registered; tests filter it for the codes they check.
     */
    private final List<Integer> posted = new ArrayList<>();

    @Subscribe
    public void onResult(ResultCode code) {
        posted.add(code.action);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.setContext(app);
        ErrorMessages.appContext = app;
        // Logging out makes each test start without an account, since the core holder is a
        // singleton that would otherwise keep the previous test's user.
        CoreHolder.getInstance().getUserModule().logout();
        // The prefs singleton lives for the whole class: each test starts from the same settings.
        ConfigManager config = ConfigManager.getInstance();
        config.putString("language", "en");
        config.putBoolean("app_notification_flag", true);
        config.putInt("app_notification_type", 1);
        config.commitEdits();
    }

    private String register(String email) throws Exception {
        backend.register(email);
        return CoreHolder.getInstance().getAccountInfo().getUserId();
    }

    /**
     * Counts requests whose recorded text starts with the call path, so one switch tap gives a
     * count of 1 for "notice/set". Holding the list's monitor keeps other code that locks it from
     * changing the list during the loop.
     */
    private int count(String call) {
        int n = 0;
        synchronized (backend.server.received) {
            for (String r : backend.server.received) {
                if (r.startsWith(call)) n++;
            }
        }
        return n;
    }

    /**
     * Returns the latest matching request, or null when none has arrived, so a test can inspect
     * the body of the last reminder change.
     */
    private String last(String call) {
        String found = null;
        synchronized (backend.server.received) {
            for (String r : backend.server.received) {
                if (r.startsWith(call)) found = r;
            }
        }
        return found;
    }

    /**
     * True only while the newest dialog is a visible progress dialog; tests wait for false to know
     * a request has finished on screen.
     */
    private static boolean waiting() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof android.app.ProgressDialog && d.isShowing();
    }

    private static void pickListItem(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // A ListView under Robolectric has no child views until populateItems builds them, and
        // getChildAt would return null without it.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Opens Settings for a fresh account (server reminder off) and waits for the reminder it loads. */
    private VpnSettingActivity openSettings() throws Exception {
        // Writes reminder on with 5 minutes under this user's keys before the screen opens, so any
        // other values shown later can only come from the server reply.
        String uid = CoreHolder.getInstance().getAccountInfo().getUserId();
        ConfigManager.getInstance().putBoolean(uid + "app_time_notification_flag", true);
        ConfigManager.getInstance().putInt(uid + "app_time_notification_type", 5);
        ConfigManager.getInstance().commitEdits();
        VpnSettingActivity s = Robolectric.buildActivity(VpnSettingActivity.class).setup().get();
        // Waits for the single notice/get and for the stored minutes to change from 5 to 10, which
        // shows the server reply overwrote the values written above.
        backend.await(() -> count("notice/get") == 1
                && ConfigManager.getInstance().getInt(s.userId + "app_time_notification_type", 5) == 10);
        return s;
    }

    @Test
    public void mainScreenOpensSettingsAndAbout() {
        ConfigManager.getInstance().putBoolean("is_show_welcome", true);
        ConfigManager.getInstance().commitEdits();
        Activity main = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainPrActivity.class));
        main.findViewById(R.id.tv_setting).performClick();
        assertTrue(AppDriver.startNext() instanceof VpnSettingActivity);
        main.findViewById(R.id.tv_about).performClick();
        assertTrue(AppDriver.startNext() instanceof VpnAboutActivity);
    }

    @Test
    public void notificationSwitchAndTypeAreStoredAndPosted() throws Exception {
        ConfigManager.getInstance().putBoolean("app_notification_flag", false);
        ConfigManager.getInstance().commitEdits();
        EventBus.getDefault().register(this);
        VpnSettingActivity s = Robolectric.buildActivity(VpnSettingActivity.class).setup().get();
        // Opening the screen must not post RESULT_90 just from loading the stored switch state.
        assertFalse("opening posts no change", posted.contains(ResultCode.RESULT_90));
        assertEquals(View.GONE, s.findViewById(R.id.ll_select_type).getVisibility());

        s.findViewById(R.id.sw_notification).performClick();
        assertTrue(ConfigManager.getInstance().getBoolean("app_notification_flag", false));
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_select_type).getVisibility());

        s.findViewById(R.id.ll_select_type).performClick();
        // Position 1 of the type list maps to stored type 2 and the label "Only when connected".
        pickListItem(1);
        assertEquals(2, ConfigManager.getInstance().getInt("app_notification_type", 1));
        assertEquals("Only when connected", ((TextView) s.findViewById(R.id.tv_type_name)).getText().toString());
        // Keeps only RESULT_90 entries, one from the switch tap and one from the type choice, so
        // the count is exactly 2.
        posted.retainAll(java.util.Collections.singleton(ResultCode.RESULT_90));
        assertEquals(2, posted.size());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void reminderIsLoadedQuietlyThenTurnedOnAndTimedOnTheServer() throws Exception {
        register("ann@mail.example");
        VpnSettingActivity s = openSettings();
        Switch reminder = (Switch) s.findViewById(R.id.sw_time_notification);
        // The switch is off even though openSettings stored the flag on, because the loaded server
        // state replaced it.
        assertFalse(reminder.isChecked());
        assertEquals("opening sends no reminder change", 0, count("notice/set"));
        assertFalse(waiting());

        reminder.performClick();
        // Turning the reminder on sends one notice/set carrying the 10 minutes loaded from the
        // server.
        backend.await(() -> count("notice/set") == 1 && !waiting());
        assertTrue(last("notice/set").contains("\"notice\":10"));

        s.findViewById(R.id.ll_select_time).performClick();
        // Position 2 of the minutes list selects 15, which is sent as a second notice/set and
        // shown as "15 minutes".
        pickListItem(2);
        backend.await(() -> count("notice/set") == 2 && !waiting());
        assertTrue(last("notice/set").contains("\"notice\":15"));
        assertEquals("15 minutes", ((TextView) s.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void failedReminderOffKeepsItOnWithItsMinutes() throws Exception {
        register("bob@mail.example");
        VpnSettingActivity s = openSettings();
        Switch reminder = (Switch) s.findViewById(R.id.sw_time_notification);
        reminder.performClick();
        backend.await(() -> count("notice/set") == 1 && !waiting());

        // With the server stopped, the off request fails. The switch must come back checked, and
        // the stored 10 minutes and flag must stay as they were.
        backend.server.stop();
        reminder.performClick();
        backend.await(() -> reminder.isChecked() && !waiting());
        assertEquals(10, ConfigManager.getInstance().getInt(s.userId + "app_time_notification_type", 5));
        assertTrue(ConfigManager.getInstance().getBoolean(s.userId + "app_time_notification_flag", false));
        assertEquals("10 minutes", ((TextView) s.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndHere() throws Exception {
        register("cat@mail.example");
        EventBus.getDefault().register(this);
        VpnSettingActivity s = openSettings();
        s.findViewById(R.id.tv_loginout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertTrue(waiting());

        backend.await(s::isFinishing);
        assertEquals(1, count("user/logout"));
        // After the screen finishes, the server has seen exactly one logout, the core holds no
        // account and RESULT_103 was posted.
        assertNull(CoreHolder.getInstance().getAccountInfo());
        assertTrue(posted.contains(ResultCode.RESULT_103));
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void languagePickedIsStoredAndTheAppRestartsOnTheMainScreen() {
        VpnSettingActivity s = Robolectric.buildActivity(VpnSettingActivity.class).setup().get();
        s.findViewById(R.id.ll_select_lan).performClick();
        Intent pick = shadowOf(s).getNextStartedActivity();
        LanguageSettingActivity l = Robolectric.buildActivity(LanguageSettingActivity.class, pick).setup().get();

        ListView list = (ListView) l.findViewById(R.id.lv_locale);
        shadowOf(list).populateItems();
        // Position 1 stores "ru" with lan_type 2. The back key then applies the choice, finishing
        // both screens and starting the main screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        l.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals("ru", ConfigManager.getInstance().getString("language", ""));
        assertEquals(2, ConfigManager.getInstance().getInt("lan_type", 0));
        assertTrue(l.isFinishing() && s.isFinishing());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainPrActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheUserAndFiveQuickLogoTapsUploadTheLogs() throws Exception {
        String uid = register("dan@mail.example");
        VpnAboutActivity a = Robolectric.buildActivity(VpnAboutActivity.class).setup().get();
        assertEquals("ID:" + uid, ((TextView) a.findViewById(R.id.tv_id)).getText().toString());

        a.findViewById(R.id.tv_privacy_policy).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowserWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getExtras().toString().contains(backend.server.baseUrl() + "/html/en/privacy.html"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        for (int i = 0; i < 4; i++) a.findViewById(R.id.iv_logo).performClick();
        assertFalse("four taps do nothing", waiting());
        // Half a second between the fourth and fifth tap still counts as one run of five quick
        // taps, and only the fifth shows the progress dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        a.findViewById(R.id.iv_logo).performClick();
        assertTrue(waiting());
        backend.await(() -> !waiting());
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        // Exactly one file reached the server, named with "feedback_", the user id and an
        // underscore.
        assertEquals(1, backend.server.uploads.size());
        assertTrue(backend.server.uploads.keySet().iterator().next().startsWith("feedback_" + uid + "_"));
    }

    @Test
    public void failedUploadHidesTheWaitingAndSaysSo() throws Exception {
        register("eve@mail.example");
        VpnAboutActivity a = Robolectric.buildActivity(VpnAboutActivity.class).setup().get();
        backend.server.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        for (int i = 0; i < 5; i++) a.findViewById(R.id.iv_logo).performClick();
        backend.await(() -> !waiting());
        assertEquals("fail", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateShowsItsTextStaysAndOpensTheGivenUrl() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateSettingActivity.start(host, true, "Version 2 fixes things", "https://download.example/vpnova-2.apk");
        UpdateSettingActivity u = Robolectric.buildActivity(UpdateSettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Version 2 fixes things", ((TextView) u.findViewById(R.id.tv_update_memo)).getText().toString());
        // A forced update hides the title back control and ignores the back key, so the screen
        // stays open.
        assertEquals(View.GONE, u.findViewById(R.id.rl_title_back).getVisibility());
        u.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(u.isFinishing());

        u.findViewById(R.id.tv_update).performClick();
        Intent open = shadowOf(u).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://download.example/vpnova-2.apk", open.getDataString());
    }
}
