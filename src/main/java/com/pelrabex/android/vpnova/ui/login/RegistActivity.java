/*
 * An Android screen where a user creates an account with an email and a password. onCreate wires
 * the views, and text watchers keep the register button enabled only while both fields hold text.
 * On screens up to 800 pixels high, the focus listeners scroll the form; the emailValid flag set
 * by the email watcher gates the password field's scroll. onClick checks the input, stores the
 * password digest and the email in ConfigManager, then sends the encrypted request through
 * RequestDispatcher. The outcome comes back through the SignUpCallback methods at the end of the
 * class.
 */
package com.pelrabex.android.vpnova.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvitia.app.framework.util.StringUtil;
import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.syvitia.app.framework.wl.b.Presenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.InputUtil;
import com.syvitia.widget.ResizeRelativeLayout;
import com.pelrabex.android.vpnova.ui.login.contract.SignUpView;
import com.pelrabex.android.vpnova.ui.login.presenter.SignUpPresenter;
import com.pelrabex.android.vpnova.ui.login.presenter.SignUpResultCallback;
import com.pelrabex.android.vpnova.ui.widget.ToastManager;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.httprequest.model.HttpSubscriber;
import com.pelrabex.vpn.core.httprequest.model.TypeTokenTransform;
import com.pelrabex.vpn.core.httprequest.scheduler.RequestDispatcher;
import com.pelrabex.vpn.core.module.account.AccountHelper;
import com.pelrabex.vpn.core.module.account.AccountLocator;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.network.RequestHeadBuilder;
import com.pelrabex.vpn.core.result.ResultCode;
import com.pelrabex.vpn.core.util.CryptoUtil;
import com.pelrabex.vpn.core.util.JsonUtils;
import com.vpnova.pro.android.R;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegistActivity extends BaseActivity implements View.OnClickListener, ResizeRelativeLayout.OnResizeListener, SignUpView.SignUpCallback {

    private final String TAG = RegistActivity.class.getSimpleName();

    private ScrollView scrollView;
    private ResizeRelativeLayout rootLayout;
    private EditText emailEdit;
    EditText passwordEdit;
    private TextView accountText, registerText;
    private CheckBox showPwdCheckBox;
    View accountLayout, passwordLayout;
    /**
     * Largest root height onResize has seen; it starts at 0, so the first resize sets it, and a
     * later smaller height means the layout has shrunk.
     */
    private int maxHeight;
    /**
     * Refilled on each resize with the register button's on-screen position, then read later by
     * the posted scroll runnable.
     */
    private int [] screenLocation;
    /**
     * Display height in pixels, set once in onCreate; at 800 or less the focus listeners scroll
     * the form.
     */
    int		screenHeight = 0;
    /**
     * Rewritten after every email edit and read only by the password focus listener.
     */
    boolean emailValid = false;

    /**
     * Starts this screen with an explicit intent that carries no extras.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, RegistActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        setTitle("");
        titleBar.setBackClickFinish(this);

        rootLayout = (ResizeRelativeLayout) findViewById(R.id.rl_root);
        scrollView = (ScrollView) findViewById(R.id.sv_root);
        emailEdit = (EditText) findViewById(R.id.regist_email_edit);
        passwordEdit = (EditText) findViewById(R.id.regist_txt_passwd_edit);
        accountText = (TextView) findViewById(R.id.tv_account);
        registerText = (TextView) findViewById(R.id.tv_register);
        showPwdCheckBox = (CheckBox) findViewById(R.id.cb_show_pwd);
        accountLayout = findViewById(R.id.account_layout);
        passwordLayout = findViewById(R.id.pwd_layout);

        // Runs once with the fields as inflated, so the button state matches their contents before
        // any typing.
        refreshRegisterEnabled();

        showPwdCheckBox.setChecked(false);
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // Resets the typeface after the input type is set, as the checkbox listener does, so the
        // field font is the same hidden or shown.
        passwordEdit.setTypeface(Typeface.SANS_SERIF);

		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		screenHeight = dMetrics.heightPixels;
		
        registerText.setOnClickListener(this);
        accountText.setOnClickListener(this);
        rootLayout.setOnResizeListener(this);

        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                accountLayout.setSelected(hasFocus);
                if(hasFocus) {
                    // For example, on an 800-pixel-high display, focusing the email field scrolls
                    // the form to y = 90.
                    if (screenHeight <= 800) {
                        scrollToPosition(90);
                    }
                }
            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                passwordLayout.setSelected(hasFocus);
                if(hasFocus) {
                    if (screenHeight <= 800) {
                        // Scrolls further down, to y = 230, only once the email passes the same
                        // check that onClick applies.
                        if(emailValid) {
                            scrollToPosition(230);
                        }
                    }
                }
            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                refreshRegisterEnabled();
                // Requires a valid format and at most two '@' characters, both on the trimmed
                // text.
                emailValid = StringUtil.isValidEmail(s.toString().trim()) && StringUtil.countOccurrences(s.toString().trim(), "@") <= 2;
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            // Snapshot of the password before each edit, so afterTextChanged can tell if the text
            // really changed.
            String lastText = "";

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // An edit that leaves the text as it was, such as replacing a character with the
                // same one, skips the refresh.
                if (s.toString().equals(lastText)) return;

                refreshRegisterEnabled();
            }
        });

        showPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton v, boolean b) {
                // Ignores check changes that do not come from a press on the box, so only the user
                // toggles visibility.
                if (!v.isPressed()) return;

                if(b){
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                passwordEdit.setTypeface(Typeface.SANS_SERIF);
                // Puts the cursor after the last character again once the input type has changed.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
            }
        });

        StatAgent.getInstance().onEvent("F00000003");
    }

    /**
     * TextUtils.isEmpty only checks length, so a field holding just spaces still counts as filled;
     * onClick's trimmed length check rejects it later.
     */
    final void refreshRegisterEnabled() {
        if (!TextUtils.isEmpty(emailEdit.getText().toString()) && !TextUtils.isEmpty(passwordEdit.getText().toString())) {
            registerText.setEnabled(true);
        }else{
            registerText.setEnabled(false);
        }
    }

    /**
     * Posting delays the scroll until the root's queued work has run; if rootLayout is null,
     * nothing happens.
     */
    public final void scrollToPosition(final int position) {
        if (rootLayout != null) {
            rootLayout.post(new Runnable() {
                @Override
                public final void run() {
                    scrollView.smoothScrollTo(0, position);
                }
            });

        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back finishes the screen directly and consumes the key, so the base class never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register: {
                // The checks run in order and stop at the first failure, so only one field shows
                // an error: email first, then a trimmed password length from 3 to 30.
                boolean isTrue = true;

                String email = emailEdit.getText().toString();
                if (TextUtils.isEmpty(email) || !StringUtil.isValidEmail(email) ||
                        StringUtil.countOccurrences(email, "@") > 2) {
                    emailEdit.setError(getString(R.string.register_txt_tips1));
                    emailEdit.requestFocus();
                    isTrue = false;
                } else if (passwordEdit.getText().toString().trim().length() < 3) {
                    passwordEdit.setError(getString(R.string.register_txt_tips4));
                    passwordEdit.requestFocus();
                    isTrue = false;
                } else if (passwordEdit.getText().toString().trim().length() > 30) {
                    passwordEdit.setError(getString(R.string.register_txt_tips5));
                    passwordEdit.requestFocus();
                    isTrue = false;
                }


                if (isTrue) {
                    InputUtil.hideKeyboard(passwordEdit);
                    // Moves focus to the root so neither field keeps it, and their focus listeners
                    // do not scroll, while the request runs.
                    rootLayout.setFocusable(true);
                    rootLayout.setFocusableInTouchMode(true);
                    rootLayout.requestFocus();
                    rootLayout.requestFocusFromTouch();
                    // Checked before showWaiting, so no waiting dialog appears when there is no
                    // network.
                    if (!DeviceUtil.isNetworkConnected(this)) {
                        ToastManager.show(this, getResources().getString(R.string.announcement_network_txt));
                        return;
                    }
                    showWaiting(R.string.msg_waiting, true);

                    String email2 = emailEdit.getText().toString();
                    String passwd = passwordEdit.getText().toString();

                    SignUpPresenter registPresenter = (SignUpPresenter) getPresenter();
                    try {
                        // The digest is of the trimmed password, while the email is stored
                        // untrimmed; both are saved before the request is sent, so they stay saved
                        // even if sign-up fails.
                        String pwdMD5 = AccountHelper.digestString(passwd.trim());
                        ConfigManager.getInstance().putString("logined_pwd", pwdMD5);
                        ConfigManager.getInstance().putString("logined_user", email2);
                        ConfigManager.getInstance().commitEdits();

                        CoreHolder.getInstance().getAccountStateModule();

                        SignUpResultCallback resultCallback = new SignUpResultCallback(registPresenter, registPresenter.getRefRegistry());

                        // LinkedHashMap keeps email before pwd in the JSON. The request head is
                        // built from these plain params, while the body carries only their
                        // encrypted JSON under "data".
                        Map<String, Object> params = new LinkedHashMap<>();
                        params.put("email", email2);
                        params.put("pwd", pwdMD5);

                        Map<String, Object> map = new LinkedHashMap<>();
                        // getBytes with a named charset can throw, which the catch below handles
                        // like any other failure.
                        map.put("data", CryptoUtil.getInstance().encrypt(JsonUtils.toJson(params).getBytes("UTF-8")));

                        RequestDispatcher requestDispatcher = AccountLocator.getNetworkModule().getHttpRequester();
                        RequestHeadBuilder mRequestHeadBuilder = AccountLocator.getNetworkModule().getHeadBuilder();
                        requestDispatcher.subscribe(mRequestHeadBuilder.retrofitClient.getApiService().regist(mRequestHeadBuilder.buildRequestHead(params), map),
                                new HttpSubscriber<>(resultCallback, TypeTokenTransform.EnumType.regist));

                    } catch (Exception e) {
                        // Any exception while building or sending reports error code -1, and only
                        // if the presenter has a callback set.
                        if (registPresenter.callback != null) {
                            registPresenter.callback.onSignUpFailed(-1);
                        }
                    }
                }
            }
                break;

            case R.id.tv_account:
            	// Opens login and finishes this screen, so going back from login does not return
            	// here.
            	LoginActivity.launch(this);
            	finish();
            	
                break;
        }
    }

    @Override
    public final void onResize(int w, int h, int oldw, int oldh) {
        if(maxHeight<h){
            maxHeight = h;
        }
        screenLocation = new int[2];
        if (h > 800){
            registerText.getLocationOnScreen(screenLocation);
            if(maxHeight-h>0){
                rootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                       int y = screenLocation[1]-(scrollView.getMeasuredHeight());
                        if(y < 0 ) {
                            y = 0;
                        }

                        scrollView.smoothScrollTo(0,y );
                    }
                });
            }
        }
    }

    @Override
    protected final Presenter createPresenter() {
        // Creates the presenter with this activity; onClick casts getPresenter() back to
        // SignUpPresenter.
        return new SignUpPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onSignUpSuccess() {
        // Called with an empty message and false, as in onSignUpFailed, to match the
        // showWaiting(..., true) made in onClick.
        showProgressDialog("", false);
        ToastUtils.showTextToast(getResources().getString(R.string.register_txt_tips6));

        ResultCode resultCode = new ResultCode();
        // Posts a ResultCode with action RESULT_100 on the default EventBus, so subscribers
        // elsewhere learn of the sign-up before this screen closes.
        resultCode.action = ResultCode.RESULT_100;
        EventBus.getDefault().post(resultCode);

        finish();
    }

    @Override
    public final void onSignUpFailed(int errorCode) {
        showProgressDialog("", false);
        // The text comes from ErrorMessages for the given code, including the -1 sent from
        // onClick's exception path; the screen stays open so the user can retry.
        ToastUtils.showTextToast(ErrorMessages.getErrorText(errorCode));
    }

}
