/*
 * Runs a password-reset form with email, new-password and verification-code fields. Text watchers
 * keep the OK and send-code buttons enabled only when their inputs allow it. The send-code click
 * asks ResetPwdPresenter for a code and starts a countdown driven by one-second handler messages.
 * The OK click checks the email format and password length, then hands all three fields to the
 * presenter, whose callbacks reset the countdown, show an error or close the screen. The
 * countingDown flag is shared by the countdown, the email watcher and onCheckFailed, so typing
 * never re-enables the send button mid-countdown.
 */
package com.pelrabex.android.vpnova.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.syvitia.app.framework.wl.b.Presenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.InputUtil;
import com.syvitia.widget.PressedImageButton;
import com.syvitia.widget.ResizeRelativeLayout;
import com.pelrabex.android.vpnova.ui.login.contract.ResetPwdView;
import com.pelrabex.android.vpnova.ui.login.presenter.ResetPwdPresenter;
import com.pelrabex.android.vpnova.ui.widget.ToastManager;
import com.vpnova.pro.android.R;

public class ForGetPwdActivity extends BaseActivity implements View.OnClickListener, ResizeRelativeLayout.OnResizeListener, ResetPwdView.ResetPwdCallback {

    private final String TAG = ForGetPwdActivity.class.getSimpleName();
    EditText passwordEdit;
    /**
     * Display height in pixels, read in onCreate; at 800 or less, the focus listeners scroll the
     * form to fixed offsets.
     */
    int screenHeight = 0;
    /**
     * Updated by the email watcher and only read when the password field gains focus, to decide
     * whether to scroll.
     */
    boolean emailValid = false;
    /**
     * True from a send-code click until the countdown reaches zero or onCheckFailed cancels it;
     * while it is set, the email watcher leaves the send button alone.
     */
    boolean countingDown = false;
    private ResizeRelativeLayout rootLayout;
    private ScrollView scrollView;
    private EditText emailEdit;
    private TextView okButton;
    private CheckBox showPasswordBox;
    private EditText codeEdit;
    TextView sendCodeButton;
    PressedImageButton clearButton;
    View accountLayout;
    View passwordLayout;
    /**
     * Largest root height reported to onResize so far; a smaller later height shows that the
     * layout has shrunk.
     */
    private int maxHeight;
    /**
     * Filled with the OK button's screen position in onResize and read later by the posted scroll.
     */
    private int[] location;
    /**
     * The only message handled is the countdown tick; each tick reschedules the next one until the
     * remaining time reaches zero.
     */
    Handler handler = new Handler() {
        //每隔1s执行一次
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 8888:  /* 倒数计数  */
                    // msg.obj holds the remaining milliseconds as an Integer, e.g. 60000 for the
                    // first tick.
                    int curr = Integer.parseInt(String.valueOf(msg.obj));
                    // Trace from 60000: the ticks show 60s, 59s and so on down to 1s, a second
                    // apart; the tick carrying 0 gives sec 0 and restores the button, about 61
                    // seconds after the click.
                    int sec = curr / 1000;
                    if (sec > 0) {
                        sendCodeButton.setTextColor(getResources().getColor(R.color.text_color_t8));
                        sendCodeButton.setText(getResources().getString(R.string.password_btn_again) + " " + sec + "s");
                    }
                    // Each tick schedules the next one with 1000 ms less remaining.
                    Message nextMsg = Message.obtain();
                    nextMsg.what = 8888;
                    nextMsg.obj = curr - 1000;
                    if (sec > 0) {
                        countingDown = true;
                        sendMessageDelayed(nextMsg, 1000);
                    } else {
                        countingDown = false;
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setTextColor(getResources().getColor(R.color.text_color_t4));
                        sendCodeButton.setText(getResources().getString(R.string.password_btn_code));
                    }
                    break;
            }

        }
    };

    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, ForGetPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        setTitle(R.string.login_btn_password);
        titleBar.setTitleBackBtnVisibility(View.GONE);
        titleBar.setTitleUpBtnVisibility(View.VISIBLE);
        titleBar.setUpClickFinish(this);

        rootLayout = (ResizeRelativeLayout) findViewById(R.id.rl_root);
        scrollView = (ScrollView) findViewById(R.id.sv_root);
        emailEdit = (EditText) findViewById(R.id.regist_email_edit);
        passwordEdit = (EditText) findViewById(R.id.regist_txt_passwd_edit);
        codeEdit = (EditText) findViewById(R.id.regist_txt_code_edit);
        okButton = (TextView) findViewById(R.id.tv_ok);
        showPasswordBox = (CheckBox) findViewById(R.id.cb_show_pwd);
        sendCodeButton = (TextView) findViewById(R.id.tv_send_code);
        clearButton = (PressedImageButton) findViewById(R.id.pib_cl);
        clearButton.setVisibility(View.GONE);
        accountLayout = findViewById(R.id.account_layout);
        passwordLayout = findViewById(R.id.pwd_layout);

        // Sets the OK button's enabled state from the initial field contents before any watcher is
        // attached.
        refreshOkButton();

        // setChecked runs before the checkbox listener is attached, and that listener also ignores
        // unpressed changes, so the password field starts masked.
        showPasswordBox.setChecked(false);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setTypeface(Typeface.SANS_SERIF);
        // The send button starts disabled and grey until the email watcher sees text.
        sendCodeButton.setEnabled(false);
        sendCodeButton.setTextColor(getResources().getColor(R.color.text_color_t8));

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;

        okButton.setOnClickListener(this);
        rootLayout.setOnResizeListener(this);
        clearButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                accountLayout.setSelected(hasFocus);

                // Small screens only: scrolls the scroll view to y = 90 px when the email field
                // gains focus.
                if (hasFocus && screenHeight <= 800) {
                    scrollToOffset(90);
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                passwordLayout.setSelected(hasFocus);

                if (hasFocus && screenHeight <= 800) {
                    // Scrolls further, to y = 230, and only once the email has passed the validity
                    // check.
                    if (emailValid)
                        scrollToOffset(230);
                }
            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public final void onTextChanged(CharSequence s, int start,
                                            int before, int count) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start,
                                                int count, int after) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                refreshOkButton();
                // A valid email here also needs at most two '@' characters, the same rule onClick
                // applies.
                if (StringUtil.isValidEmail(s.toString().trim()) && StringUtil.countOccurrences(s.toString().trim(), "@") <= 2) {
                    emailValid = true;
                } else {
                    emailValid = false;
                }
                if (s.toString().trim().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    // During a countdown, the send button stays as the handler left it; only the
                    // clear button tracks the text.
                    if (countingDown) {
                        return;
                    }
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setTextColor(getResources().getColor(R.color.text_color_t4));
                } else {
                    clearButton.setVisibility(View.GONE);
                    if (countingDown) {
                        return;
                    }
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setTextColor(getResources().getColor(R.color.text_color_t8));
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {

            // Text before the current edit, captured in beforeTextChanged.
            String lastText = "";

            @Override
            public final void onTextChanged(CharSequence s, int start,
                                            int before, int count) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start,
                                                int count, int after) {
                lastText = s.toString();
            }

            @Override
            public final void afterTextChanged(Editable s) {

                // Skips the refresh when the edit left the text unchanged, e.g. a replacement with
                // identical characters.
                if (s.toString().equals(lastText)) {
                    return;
                }
                refreshOkButton();
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public final void onTextChanged(CharSequence s, int start,
                                            int before, int count) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start,
                                                int count, int after) {

            }

            @Override
            public final void afterTextChanged(Editable s) {
                refreshOkButton();
            }
        });
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user taps change the input type; programmatic setChecked calls are ignored.
                if (!buttonView.isPressed()) {
                    return;
                }

                if (isChecked) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Setting a password input type can switch the field to a monospace typeface, so
                // sans-serif is reapplied after each change; the cursor is then moved to the end
                // of the text.
                passwordEdit.setTypeface(Typeface.SANS_SERIF);
                passwordEdit.setSelection(passwordEdit.getText().toString().length());

            }
        });
    }

    final void refreshOkButton() {

        // Checks untrimmed text, so a field holding only spaces counts as filled; format and
        // length are checked later in onClick.
        boolean active = (!TextUtils.isEmpty(emailEdit.getText().toString())
                && !TextUtils.isEmpty(passwordEdit.getText().toString())
                && !TextUtils.isEmpty(codeEdit.getText().toString()));
        if (active) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }

    }

    public final void scrollToOffset(final int offset) {
        // Posting runs the scroll later on the UI thread rather than inside the focus callback;
        // nothing happens while rootLayout is still null.
        if (rootLayout != null)
            rootLayout.post(new Runnable() {
                public void run() {
                    scrollView.smoothScrollTo(0, offset);
                }
            });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        Resources res = getResources();
        switch (v.getId()) {
            case R.id.pib_cl:
                // Clearing the text triggers the email watcher, which hides this button and,
                // outside a countdown, disables the send button.
                emailEdit.setText("");
                break;
            case R.id.tv_ok:
                String username = emailEdit.getText().toString();
                boolean check = false;
                // Password length is counted after trimming: "ab" fails with tips4, 31 characters
                // fail with tips5, and 3 to 30 characters pass; the untrimmed text is what gets
                // sent.
                if (!TextUtils.isEmpty(username) && StringUtil.isValidEmail(username) && StringUtil.countOccurrences(username, "@") <= 2) {
                    if (passwordEdit.getText().toString().trim().length() < 3) {
                        passwordEdit.setError(getString(R.string.register_txt_tips4));
                        passwordEdit.requestFocus();
                    } else if (passwordEdit.getText().toString().trim().length() <= 30) {
                        check = true;
                    } else {
                        passwordEdit.setError(getString(R.string.register_txt_tips5));
                        passwordEdit.requestFocus();
                    }
                } else {
                    emailEdit.setError(getString(R.string.register_txt_tips1));
                    emailEdit.requestFocus();
                }
                if (check) {
                    // Hides the keyboard and moves focus to the root, so no field keeps focus
                    // while the request runs.
                    InputUtil.hideKeyboard(passwordEdit);
                    rootLayout.setFocusable(true);
                    rootLayout.setFocusableInTouchMode(true);
                    rootLayout.requestFocus();
                    rootLayout.requestFocusFromTouch();
                    // Without a network, the request is not sent and no waiting indicator is
                    // shown.
                    if (!DeviceUtil.isNetworkConnected(this)) {
                        ToastManager.show(this, res.getString(R.string.announcement_network_txt));
                        return;
                    }

                    showWaiting(R.string.msg_waiting, true);

                    String emailstr = emailEdit.getText().toString();
                    String passwordstr = passwordEdit.getText().toString();
                    String code = codeEdit.getText().toString();
                    ((ResetPwdPresenter) getPresenter()).resetPwd(emailstr, passwordstr, code);
                }
                break;
            case R.id.tv_send_code:
                String email = emailEdit.getText().toString();
                boolean eflag = false;
                if (!TextUtils.isEmpty(email)
                        && StringUtil.isValidEmail(email)
                        && StringUtil.countOccurrences(email, "@") <= 2) {
                    eflag = true;
                } else {
                    emailEdit.setError(getString(R.string.register_txt_tips1));
                    emailEdit.requestFocus();
                }
                // The offline check returns before the countdown starts, so the send button stays
                // usable.
                if (eflag) {
                    if (!DeviceUtil.isNetworkConnected(this)) {
                        ToastManager.show(this, res.getString(R.string.announcement_network_txt));
                        return;
                    }
                    // The first countdown tick arrives after 1 s. countingDown is set now so that
                    // email edits before it leave the button disabled.
                    sendCodeButton.setEnabled(false);
                    countingDown = true;
                    try {
                        Message msg = handler.obtainMessage();
                        msg.what = 8888;
                        msg.obj = 60000;
                        // The first tick is delayed by one second, so the label first reads 60s
                        // one second after the click.
                        handler.sendMessageDelayed(msg, 1000);
                    } catch (IllegalStateException e) {
                    }

                    ((ResetPwdPresenter) getPresenter()).sendCode(email);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResize(int width, int height, int oldWidth, int oldHeight) {
        // maxHeight only grows, so it records the tallest root seen, e.g. before the keyboard
        // opens.
        if (maxHeight < height)
            maxHeight = height;


        location = new int[2];
        // The form scrolls toward the OK button only when the root height is above 800 px and
        // smaller than maxHeight.
        if (height > 800) {
            okButton.getLocationOnScreen(location);
            if (maxHeight - height > 0) {
                rootLayout.post(new Runnable() {
                    public void run() {
                        // Example: an OK button at screen y 1300 and a 1000 px scroll view give a
                        // scroll to y 300; a button within the view's height gives 0.
                        int offset = location[1] - scrollView.getMeasuredHeight();
                        if (offset < 0) {
                            offset = 0;
                        }
                        scrollView.smoothScrollTo(0, offset);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes pending ticks, so the countdown stops updating views once the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    @Override
    protected final Presenter createPresenter() {
        // onClick casts getPresenter to ResetPwdPresenter, which depends on this method returning
        // that type.
        return new ResetPwdPresenter(this);
    }

    @Override
    public final void onCheckFailed(int error) {
        // A send-code failure shows the error text, cancels the countdown and restores the send
        // button to its ready state at once.
        ToastUtils.showTextToast(ErrorMessages.getErrorText(error));
        try {
            handler.removeCallbacksAndMessages(null);
            countingDown = false;
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(getResources().getColor(R.color.text_color_t4));
            sendCodeButton.setText(getResources().getString(R.string.password_btn_code));
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public final void onResetPwdSuccess() {
        // Success closes the screen; the failure callback below keeps it open with the entered
        // data for another try.
        showProgressDialog("", false);
        finish();
    }

    @Override
    public final void onResetPwdFailed(int error) {
        showProgressDialog("", false);
        ToastUtils.showTextToast(ErrorMessages.getErrorText(error));

    }
}
