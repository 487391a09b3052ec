/*
 * Runs the register, login, forgotten-password and forced-logout flows end to end against the HTTP
 * backend that BackendRule provides. Each flow types into the email and password fields, clicks a
 * button, then waits through backend.await until the screen finishes or a toast appears. It then
 * checks the last request the server received, the current account held by CoreHolder and the
 * ResultCode actions posted on the default EventBus. The test registers itself on EventBus before
 * each test and unregisters after it, so its subscriber sees only that test's posts.
 */
package com.pelrabex.android.vpnova.ui.login;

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
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.result.ResultCode;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.syvitia.util.Md5Utils;
import com.vpnova.pro.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Register, log in, reset a forgotten password and log out against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountScreensTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Holds the action code of each ResultCode posted while this test is registered on EventBus.
     */
    public final List<Integer> posted = new ArrayList<>();

    /**
     * With no threadMode given, EventBus calls this on the thread that posted the result.
     */
    @Subscribe
    public void onResult(ResultCode result) {
        posted.add(result.action);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // ToastUtils and ErrorMessages keep a static context; pointing them at the test
        // application lets toasts and error texts resolve its resources.
        ToastUtils.setContext(app);
        ErrorMessages.appContext = app;
        EventBus.getDefault().register(this);
        // The core and its database outlive a test: each one starts logged out.
        CoreHolder.getInstance().getUserModule().logout();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the inline error set on the field, or null when the field shows none; invalid input
     * is reported this way, not by toast.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Returns the most recent request the server recorded, or "" when there is none, so contains
     * checks on it fail instead of throwing; it also serves as the assertion message.
     */
    private String lastCall() {
        return backend.server.received.isEmpty() ? "" : backend.server.received.get(backend.server.received.size() - 1);
    }

    /**
     * Null means no account is current; otherwise the account's user name, which is the email it
     * was registered with.
     */
    private String currentUser() {
        return CoreHolder.getInstance().getAccountInfo() == null ? null : CoreHolder.getInstance().getAccountInfo().getUserName();
    }

    /**
     * Builds a fresh screen, fills the email and password fields by the ids both screens share,
     * and clicks the given button. It does not wait, so callers await any backend reply
     * themselves.
     */
    private <T extends Activity> T submit(Class<T> screen, String email, String pwd, int button) {
        T a = Robolectric.buildActivity(screen).setup().get();
        type(a, R.id.regist_email_edit, email);
        type(a, R.id.regist_txt_passwd_edit, pwd);
        a.findViewById(button).performClick();
        return a;
    }

    /**
     * Registration counts as done once RegistActivity is finishing.
     */
    private void register(String email, String pwd) throws Exception {
        final RegistActivity a = submit(RegistActivity.class, email, pwd, R.id.tv_register);
        backend.await(a::isFinishing);
    }

    @Test
    public void registerSavesTheNewAccountAndLogsIn() throws Exception {
        // The password is typed with spaces around it; both the request and the stored
        // "logined_pwd" are expected to hold the MD5 of the trimmed "secret".
        register("ann@mail.example", " secret ");

        String md5 = Md5Utils.md5Text("secret");
        assertTrue(lastCall(), lastCall().contains("user/regist") && lastCall().contains(md5));
        assertEquals("ann@mail.example", currentUser());
        assertEquals(md5, ConfigManager.getInstance().getString("logined_pwd", ""));
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast());
        // RESULT_100 is the action expected after registering; the login test below expects
        // RESULT_101.
        assertTrue(posted.contains(ResultCode.RESULT_100));
    }

    @Test
    public void registeringIsTrackedOnceAndLoggingInIsNot() throws Exception {
        AppsFlyerLib.getInstance().events.clear();
        AppEventsLogger.events.clear();
        // a new install (the prefs outlive a test)
        ConfigManager.getInstance().putBoolean("sing_up_flag", false);
        ConfigManager.getInstance().commitEdits();
        register("fay@mail.example", "secret");
        // Exactly one event on each tracker must arrive before logging out, so any later growth
        // can only come from the login.
        backend.await(() -> AppsFlyerLib.getInstance().events.size() == 1 && AppEventsLogger.events.size() == 1);
        CoreHolder.getInstance().getUserModule().logout();

        final LoginActivity a = submit(LoginActivity.class, "fay@mail.example", "secret", R.id.tv_login);
        backend.await(a::isFinishing);
        // a registration event is sent up to a second later
        Thread.sleep(1500);
        // Idling the main looper runs the tasks that fell due during the sleep, so a late event
        // from the login would show in the sizes checked below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SIGN_UP", AppsFlyerLib.getInstance().events.get(0).name);
        assertEquals("fb_mobile_complete_registration", AppEventsLogger.events.get(0).name);
        assertEquals(1, AppsFlyerLib.getInstance().events.size());
        assertEquals(1, AppEventsLogger.events.size());
    }

    @Test
    public void registerRefusesAnInvalidEmailOrAShortPasswordBeforeAnyRequest() {
        // "ann@@@mail.example" fails the email check, and the message lands on the email field as
        // its error.
        RegistActivity a = submit(RegistActivity.class, "ann@@@mail.example", "secret", R.id.tv_register);
        assertEquals(a.getString(R.string.register_txt_tips1), error(a, R.id.regist_email_edit));

        // " ab " trims to two characters, which is too short, so the error goes on the password
        // field.
        LoginActivity b = submit(LoginActivity.class, "ann@mail.example", " ab ", R.id.tv_login);
        assertEquals(b.getString(R.string.register_txt_tips4), error(b, R.id.regist_txt_passwd_edit));
        // Tasks the clicks posted are run first, so an empty request list means neither click
        // reached the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.server.received.isEmpty());
        assertFalse(a.isFinishing() || b.isFinishing());
    }

    @Test
    public void logoutThenLoginAgainMakesTheAccountCurrentOnceMore() throws Exception {
        register("bob@mail.example", "secret");
        CoreHolder.getInstance().getUserModule().logout();
        assertNull(currentUser());

        final LoginActivity a = submit(LoginActivity.class, "bob@mail.example", "secret", R.id.tv_login);
        backend.await(a::isFinishing);

        // The login request is expected to carry the MD5 of the password, as the registration
        // request does.
        assertTrue(lastCall(), lastCall().contains("user/login") && lastCall().contains(Md5Utils.md5Text("secret")));
        assertEquals("bob@mail.example", currentUser());
        assertTrue(posted.contains(ResultCode.RESULT_101));
    }

    @Test
    public void loginWithAWrongPasswordShowsTheServersErrorAndStaysLoggedOut() throws Exception {
        register("cid@mail.example", "secret");
        CoreHolder.getInstance().getUserModule().logout();

        final LoginActivity a = submit(LoginActivity.class, "cid@mail.example", "wrong", R.id.tv_login);
        final String text = ErrorMessages.getErrorText(-107);
        // The login screen stays open on failure, so the toast showing ErrorMessages' text for
        // -107 is what tells the test that the reply arrived.
        backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));

        assertNull(currentUser());
        assertFalse(a.isFinishing());
    }

    @Test
    public void loginLinksOpenRegisterAndReset() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With nothing typed, the login button is expected to be disabled.
        assertFalse(a.findViewById(R.id.tv_login).isEnabled());
        a.findViewById(R.id.tv_forget_pwd).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees the register
        // intent and not the reset one.
        assertEquals(ForGetPwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_register).performClick();
        assertEquals(RegistActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        RegistActivity r = Robolectric.buildActivity(RegistActivity.class).setup().get();
        r.findViewById(R.id.tv_account).performClick();
        // Going from the register screen back to login starts LoginActivity and finishes the
        // register screen.
        Intent back = shadowOf(r).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(r.isFinishing());
    }

    @Test
    public void showPasswordKeepsTheFieldATextField() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CheckBox show = a.findViewById(R.id.cb_show_pwd);
        // The box is marked pressed before the click, as a touch would leave it; the password
        // field is then expected to become visible-password text.
        show.setPressed(true);
        show.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) a.findViewById(R.id.regist_txt_passwd_edit)).getInputType());
    }

    @Test
    public void resetPasswordWithTheMailedCodeThenLoginWithTheNewOne() throws Exception {
        register("dee@mail.example", "secret");
        CoreHolder.getInstance().getUserModule().logout();

        final ForGetPwdActivity a = Robolectric.buildActivity(ForGetPwdActivity.class).setup().get();
        type(a, R.id.regist_email_edit, "dee@mail.example");
        TextView send = a.findViewById(R.id.tv_send_code);
        send.performClick();
        backend.await(() -> backend.server.codeSentTo("dee@mail.example") != null);
        // One simulated second lets the countdown take a step; the button is expected to be
        // disabled with the retry label followed by " 60s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(send.isEnabled());
        assertEquals(a.getString(R.string.password_btn_again) + " 60s", send.getText().toString());

        // The stand-in issues six-digit codes from 100000 up, so this one is wrong.
        type(a, R.id.regist_txt_code_edit, "000000");
        type(a, R.id.regist_txt_passwd_edit, "newpass");
        a.findViewById(R.id.tv_ok).performClick();
        final String wrongCode = ErrorMessages.getErrorText(-108);
        backend.await(() -> wrongCode.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        // codeSentTo gives the code the server mailed to this address; the new password typed
        // before is still in its field for this second try.
        type(a, R.id.regist_txt_code_edit, backend.server.codeSentTo("dee@mail.example"));
        a.findViewById(R.id.tv_ok).performClick();
        backend.await(a::isFinishing);
        // The reset request is expected to carry the MD5 of "newpass", and the login below then
        // succeeds with it.
        assertTrue(lastCall(), lastCall().contains("user/resetpwd") && lastCall().contains(Md5Utils.md5Text("newpass")));

        final LoginActivity b = submit(LoginActivity.class, "dee@mail.example", "newpass", R.id.tv_login);
        backend.await(b::isFinishing);
        assertEquals("dee@mail.example", currentUser());
    }

    @Test
    public void forcedLogoutDialogEndsWithNoCurrentAccount() throws Exception {
        register("eve@mail.example", "secret");
        // A login screen is opened so that a screen is up to show the dialog the RESULT_701 post
        // should raise.
        Robolectric.buildActivity(LoginActivity.class).setup();

        ResultCode push = new ResultCode();
        push.action = ResultCode.RESULT_701;
        EventBus.getDefault().post(push);
        // Idling the main looper lets the dialog be shown before the test reads it back from
        // ShadowDialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The negative button is expected to leave no current account and to post RESULT_703.
        dialog.findViewById(R.id.dialog_btn_negative).performClick();

        assertNull(currentUser());
        assertTrue(posted.contains(ResultCode.RESULT_703));
    }
}
