/*
 * Drives the login screen: it checks the typed email and password, stores the digested password
 * and email in ConfigManager, then encrypts a JSON body and sends it through the network module's
 * request dispatcher. The outcome goes to a LoginResultCallback built from the presenter. The
 * activity itself implements onLoginSuccess and onLoginFailed. Focus listeners and the root
 * layout's resize listener scroll the form so fields and the login button stay visible when the
 * keyboard takes space. Shared fields such as emailValid, screenHeight and maxHeight link these
 * listeners.
 */
package com.pelrabex.android.vpnova.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.app.framework.util.StringUtil;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.syvitia.app.framework.wl.b.Presenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.InputUtil;
import com.syvitia.widget.ResizeRelativeLayout;
import com.pelrabex.android.vpnova.ui.login.contract.LoginView;
import com.pelrabex.android.vpnova.ui.login.presenter.LoginPresenter;
import com.pelrabex.android.vpnova.ui.login.presenter.LoginResultCallback;
import com.pelrabex.android.vpnova.ui.widget.ToastManager;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.httprequest.scheduler.RequestDispatcher;
import com.pelrabex.vpn.core.httprequest.model.HttpSubscriber;
import com.pelrabex.vpn.core.httprequest.model.TypeTokenTransform;
import com.pelrabex.vpn.core.module.account.AccountHelper;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.network.RequestHeadBuilder;
import com.pelrabex.vpn.core.result.ResultCode;
import com.pelrabex.vpn.core.util.CryptoUtil;
import com.pelrabex.vpn.core.util.JsonUtils;
import com.vpnova.pro.android.R;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Login Activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ResizeRelativeLayout.OnResizeListener, LoginView.LoginCallback {
    private final String TAG = LoginActivity.class.getSimpleName();
    private ResizeRelativeLayout rootLayout;
    private ScrollView scrollView;
    private EditText emailEdit, passwordEdit;
    private TextView loginText, registerText, forgetPwdText;
    private CheckBox showPasswordCheck;
    private View accountLayout, passwordLayout;
    /**
     * Filled by onResize with the login button's on-screen position; index 1, the y coordinate, is
     * read later inside a posted runnable.
     */
    private int[] buttonLocation;
    /**
     * maxHeight records the tallest height the root layout has reported. screenHeight is the
     * display height in pixels, set in onCreate and compared with 800 by the focus listeners.
     */
    private int maxHeight, screenHeight = 0;

    /**
     * Opens this screen from any activity with an explicit intent that carries no extras.
     */
    public static void launch(final Activity activity) {
        Intent i = new Intent();
        i.setClass(activity, LoginActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected final Presenter createPresenter() {
        // The presenter is created with this activity, which implements the login callback
        // interface.
        return new LoginPresenter(this);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("");

        titleBar.setBackClickFinish(this);
        rootLayout = findViewById(R.id.rl_root);
        scrollView = findViewById(R.id.sv_root);
        emailEdit = findViewById(R.id.regist_email_edit);
        passwordEdit = findViewById(R.id.regist_txt_passwd_edit);
        registerText = findViewById(R.id.tv_register);
        loginText = findViewById(R.id.tv_login);
        showPasswordCheck = findViewById(R.id.cb_show_pwd);
        forgetPwdText = findViewById(R.id.tv_forget_pwd);
        accountLayout = findViewById(R.id.account_layout);
        passwordLayout = findViewById(R.id.pwd_layout);
        // Runs once at startup so the login button is disabled unless both fields already hold
        // text.
        updateLoginButton();
        showPasswordCheck.setChecked(false);
        // The field starts masked to match the unchecked box. The typeface is reset because a
        // password input type switches the field to a monospace font.
        passwordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setTypeface(Typeface.SANS_SERIF);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;

        loginText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        rootLayout.setOnResizeListener(this);
        forgetPwdText.setOnClickListener(this);
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(final View v, final boolean hasFocus) {
                // The wrapper layout's selected state follows focus, so its background can
                // highlight the active field.
                accountLayout.setSelected(hasFocus);
                if (hasFocus) {
                    // This applies only to displays 800 px tall or less: the form scrolls to a
                    // fixed 90 px offset so the email field stays above the keyboard.
                    if (screenHeight <= 800) {
                        int y = 90;
                        scrollToY(y);
                    }
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(final View v, final boolean hasFocus) {
                passwordLayout.setSelected(hasFocus);
                if (hasFocus) {

                    // The password field scrolls to 230 px only once the email is valid, for
                    // example on a 720 px display after a well-formed address is typed.
                    if (screenHeight <= 800 && emailValid) {
                        int y = 230;
                        scrollToY(y);
                    }
                }
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public final void afterTextChanged(final Editable s) {
                updateLoginButton();
                // The email is recomputed from trimmed text and needs isValidEmail plus at most
                // two '@'. The login click re-checks the untrimmed text, so the two results can
                // differ when there are surrounding spaces.
                emailValid = StringUtil.isValidEmail(s.toString().trim()) && StringUtil.countOccurrences(s.toString().trim(), "@") <= 2;
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            // Holds a snapshot of the text taken before each edit, so afterTextChanged can tell
            // whether anything really changed.
            String previousText = "";

            @Override
            public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                previousText = s.toString();
            }

            @Override
            public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public final void afterTextChanged(final Editable s) {
                // An edit that leaves the text identical, such as replacing a character with the
                // same one, skips the button update.
                if (s.toString().equals(previousText)) {
                    return;
                }
                updateLoginButton();
            }
        });
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Only a user tap changes the input type; checked-state changes made from code are
                // ignored.
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isChecked) {
                    passwordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                }
                passwordEdit.setTypeface(Typeface.SANS_SERIF);
                // The input type change is followed by moving the caret to the end of the text.
                passwordEdit.setSelection(passwordEdit
                        .getText().toString().length());
            }
        });

        // Records a statistics event each time this screen is created.
        StatAgent.getInstance().onEvent("F00000004");
    }

    /**
     * Checks untrimmed text, so a field holding only spaces still counts as filled and enables the
     * button.
     */
    final void updateLoginButton() {
        boolean hasText = (!TextUtils.isEmpty(emailEdit.getText().toString()) && !TextUtils.isEmpty(passwordEdit.getText().toString()));
        if (hasText) {
            loginText.setEnabled(true);
        } else {
            loginText.setEnabled(false);
        }
    }

    /**
     * Posting defers the scroll until after the pending layout pass, so smoothScrollTo works
     * against measured content.
     */
    public final void scrollToY(final int y) {
        if (null != rootLayout) {
            rootLayout.post(new Runnable() {

                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, y);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back finishes the screen at once and returns true, so the key is not passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Starts false, so focusing the password field does not scroll until an email has passed the
     * check in the email watcher.
     */
    boolean emailValid = false;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_login: {
                String email = emailEdit.getText().toString();
                boolean registValid = false;
                // Checks run in order and stop at the first failure, which sets an error and moves
                // focus. For example, "ab" as a trimmed password triggers tips4, 31 characters
                // trigger tips5, and lengths 3 to 30 pass.
                if (TextUtils.isEmpty(email) || !StringUtil.isValidEmail(email) || StringUtil.countOccurrences(email, "@") > 2) {
                    emailEdit.setError(getString(R.string.register_txt_tips1));
                    emailEdit.requestFocus();
                } else if (passwordEdit.getText().toString().trim().length() < 3) {
                    passwordEdit.setError(getString(R.string.register_txt_tips4));
                    passwordEdit.requestFocus();
                } else if (passwordEdit.getText().toString().trim().length() > 30) {
                    passwordEdit.setError(getString(R.string.register_txt_tips5));
                    passwordEdit.requestFocus();
                } else {
                    registValid = true;
                }
                if (registValid) {
                    InputUtil.hideKeyboard(passwordEdit);
                    // Focus moves to the root layout so neither field keeps focus once the
                    // keyboard is hidden.
                    rootLayout.setFocusable(true);
                    rootLayout.setFocusableInTouchMode(true);
                    rootLayout.requestFocus();
                    rootLayout.requestFocusFromTouch();
                    // Without a network the method returns before the waiting dialog is shown, so
                    // no dialog is left open.
                    if (!DeviceUtil.isNetworkConnected(this)) {
                        ToastManager.show(this, getResources().getString(R.string.announcement_network_txt));
                        return;
                    }
                    showWaiting(R.string.msg_waiting, true);
                    //send API LogIn
                    email = emailEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    LoginPresenter presenter = (LoginPresenter) getPresenter();
                    try {
                        // The value returned by digestString replaces the typed password and is
                        // what gets both stored and sent.
                        password = AccountHelper.digestString(password.trim());
                        // The credentials are committed before the request is sent.
                        ConfigManager.getInstance().putString("logined_pwd", password);
                        ConfigManager.getInstance().putString("logined_user", email);
                        ConfigManager.getInstance().commitEdits();
                        CoreHolder.getInstance().getAccountLoginModule();
                        // This callback receives the response once HttpSubscriber has processed
                        // it.
                        LoginResultCallback subscriber = new LoginResultCallback(presenter, presenter.getRefRegistry());
                        // LinkedHashMap keeps the email then pwd order in the JSON. The same plain
                        // map is also passed to buildRequestHead.
                        Map<String, Object> bodyDataMap = new LinkedHashMap<>();
                        bodyDataMap.put("email", email);
                        bodyDataMap.put("pwd", password);
                        String bodyJson = JsonUtils.toJson(bodyDataMap);
                        Map dataMap = new LinkedHashMap();
                        // The JSON is encrypted from its UTF-8 bytes and sent as the single "data"
                        // field.
                        dataMap.put("data", CryptoUtil.getInstance().encrypt(bodyJson.getBytes("UTF-8")));
                        RequestDispatcher dispatcher = AccountHelper.getNetworkModule().getHttpRequester();
                        RequestHeadBuilder headBuilder = AccountHelper.getNetworkModule().getHeadBuilder();
                        // The request head is built from the unencrypted map while the body
                        // carries the encrypted form. HttpSubscriber wraps the callback with the
                        // regist transform type.
                        dispatcher.subscribe(headBuilder.retrofitClient.getApiService().login(headBuilder.buildRequestHead(bodyDataMap), dataMap),
                                new HttpSubscriber(subscriber, TypeTokenTransform.EnumType.regist));
                    } catch (Exception e) {
                        // Any exception in digesting, encoding, encrypting or dispatching is
                        // reported as failure code -1, but only when the presenter's callback is
                        // set.
                        if (presenter.callback != null) {
                            presenter.callback.onLoginFailed(-1);
                        }
                    }
                }
            }
            break;
            case R.id.tv_register: {
                // Registration replaces this screen, and finish means back will not return here.
                RegistActivity.launch(this);
                finish();
            }
            break;
            case R.id.tv_forget_pwd:
                // Forgot password opens on top, leaving this screen in the back stack.
                ForGetPwdActivity.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResize(final int w, final int h, final int oldw, final int oldh) {
        // maxHeight only grows, so it keeps the layout's full height from before the keyboard
        // shrank it.
        if (maxHeight < h) {
            maxHeight = h;
        }
        buttonLocation = new int[2];
        // This applies only to layouts taller than 800 px. The offset is positive when the layout
        // shrank: for example, a maximum of 1800 and a current 1000 give 800, and a scroll is
        // posted.
        if (h > 800) {
            loginText.getLocationOnScreen(buttonLocation);
            int offset = maxHeight - h;
            if (offset > 0) {
                rootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // The target is the button's screen y minus the scroll view's height,
                        // clamped to 0. For example, a button at 1400 with a 1000 px scroll view
                        // scrolls to 400.
                        int y = buttonLocation[1] - scrollView.getMeasuredHeight();
                        if (y < 0) {
                            y = 0;
                        }
                        scrollView.smoothScrollTo(0, y);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onLoginSuccess() {
        // Records a statistics event for a successful login.
        StatAgent.getInstance().onEvent("F00000005");
        showProgressDialog("", false);
        ToastUtils.showTextToast(getResources().getString(R.string.register_txt_tips6));

        // Posts a ResultCode with action RESULT_101 on the default EventBus so subscribers
        // elsewhere learn the login succeeded, then closes this screen.
        ResultCode resultCode = new ResultCode();
        resultCode.action = ResultCode.RESULT_101;
        EventBus.getDefault().post(resultCode);
        finish();
    }

    @Override
    public final void onLoginFailed(int errCode) {
        showProgressDialog("", false);
        // The toast text comes from ErrorMessages for the given code, including the -1 used when
        // sending throws.
        ToastUtils.showTextToast(ErrorMessages.getErrorText(errCode));
    }
}
