/*
 * Shows the user's invite code, earned time and invite count, and lets them share an invite
 * message through Facebook, a fixed messaging package, a system chooser or the clipboard. onCreate
 * wires one CallbackManager to a login callback and a share callback, then asks
 * InviteResultPresenter for the invite data. The presenter answers through onInviteInfoLoaded or
 * onInviteInfoFailed, which fill the views and end the waiting state. The Facebook path runs
 * shareInvite, which opens the share dialog when an access token exists and otherwise clicks the
 * login button. The login callback's success then calls shareInvite again, and results of both
 * Facebook flows come back through onActivityResult into the callback manager.
 */
package com.pelrabex.android.vpnova.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.syvitia.app.common.ApiUrls;
import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.app.framework.util.UrlUtils;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.syvitia.app.framework.wl.b.Presenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.AppUtils;
import com.syvitia.util.DeviceUtil;
import com.syvitia.widget.PressedImageButton;
import com.pelrabex.android.vpnova.presenter.VipStatus;
import com.pelrabex.android.vpnova.ui.browser.BrowserWebActivity;
import com.pelrabex.android.vpnova.ui.setting.contract.InviteResultView;
import com.pelrabex.android.vpnova.ui.setting.presenter.InviteResultPresenter;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipInvite;
import com.pelrabex.vpn.core.util.NumberUtils;
import com.vpnova.pro.android.R;

import java.util.Arrays;

public class VipInviteActivity extends BaseActivity implements View.OnClickListener, InviteResultView.Callback {
    private TextView tvCode;
    private TextView tvCopy;
    private TextView tvGetTime;
    private TextView tvInviteNum;

    private PressedImageButton shareFbButton;
    private PressedImageButton shareThButton;
    private PressedImageButton shareMoreButton;

    /**
     * Shared by LoginManager and ShareDialog; onActivityResult forwards activity results to it,
     * and without that forwarding neither fbLoginCallback nor shareCallback would run.
     */
    private CallbackManager callbackManager;
    //FackBook登录按钮
    private LoginButton fbLoginButton;
    //fb 分享
    private ShareDialog shareDialog;

    /**
     * Launch this activity
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, VipInviteActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Uses the fragment's context for the component and launches through the fragment itself; no
     * extras are passed, because this screen loads its own data in onCreate.
     */
    public static void startFromFragment(Fragment fragment) {
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), VipInviteActivity.class);
        fragment.startActivity(intent);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //FaceBook 分享
        FacebookSdk.sdkInitialize(this);
        // Created only after the SDK initialization above, and the same manager takes both the
        // login registration and the share-dialog registration.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, fbLoginCallback);
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

        setContentView(R.layout.activity_vipinvite);
        this.setTitle(R.string.offer_txt_invite);
        titleBar.setTitleBackBtnVisibility(View.GONE);
        titleBar.setTitleUpBtnVisibility(View.VISIBLE);
        titleBar.setUpClickFinish(this);
        // The right-hand title text is routed to onClick, which recognises it by the id
        // tv_title_right and opens the instructions page.
        titleBar.setTitleRightText(R.string.invite_tittle_instructions);
        titleBar.setTitleRightTextClickListener(this);

        tvCode = (TextView) findViewById(R.id.tv_code);
        tvCopy = (TextView) findViewById(R.id.tv_copy);
        tvGetTime = (TextView) findViewById(R.id.tv_get_time);
        tvInviteNum = (TextView) findViewById(R.id.tv_invite_num);
        tvCopy.setOnClickListener(this);

        shareFbButton = (PressedImageButton) findViewById(R.id.pib_share_fb);
        shareFbButton.setOnClickListener(this);

        fbLoginButton = (LoginButton) findViewById(R.id.fblogin);
        // These read permissions apply when shareInvite clicks this button programmatically; the
        // login outcome arrives in fbLoginCallback.
        fbLoginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
        shareThButton = (PressedImageButton) findViewById(R.id.pib_share_th);
        shareThButton.setOnClickListener(this);

        shareMoreButton = (PressedImageButton) findViewById(R.id.pib_share_more);
        shareMoreButton.setOnClickListener(this);
        // Read once at creation, so a change in free-user status while the screen is open does not
        // update adEnabled.
        adEnabled = VipStatus.isFreeUser();
        // The waiting state stays on until the presenter answers through onInviteInfoLoaded or
        // onInviteInfoFailed.
        showWaiting(R.string.msg_waiting, true);
        ((InviteResultPresenter) getPresenter()).getInvite();
    }

    //fb登录回调
    public FacebookCallback fbLoginCallback = new FacebookCallback() {
        // After a successful login the SDK sets the current access token, so this second call to
        // shareInvite takes the share-dialog branch; any exception is swallowed.
        @Override
        public void onSuccess(Object o) {
            //分享
            try {
                shareInvite();
            } catch (Exception e) {
            }
        }

        @Override
        public void onCancel() {
            // Clears the waiting dialog that shareInvite may have shown before it started the
            // login.
            showWaitingDialog(false);
        }

        @Override
        public void onError(FacebookException e) {
            showWaitingDialog(false);
            ToastUtils.showTextToast(getString(R.string.share_txt_faild));
        }
    };

    //fb 分享回调
    public FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback() {
        @Override
        public void onCancel() {
            showWaitingDialog(false);
        }

        @Override
        public void onError(FacebookException error) {
            showWaitingDialog(false);
            ToastUtils.showShortResToast(R.string.share_txt_faild);
        }

        // The success toast appears only when com.facebook.katana is not installed, while the
        // waiting dialog is cleared in every case.
        @Override
        public void onSuccess(Object o) {
            StatAgent.getInstance().onEvent("C00000010");
            boolean appInstalled = AppUtils.isPackageInstalled(VipInviteActivity.this, "com.facebook.katana");
            if (!appInstalled) {
                ToastUtils.showShortResToast(R.string.share_txt_successful);
            }
            showWaitingDialog(false);
        }
    };

    /**
     * 分享到 Facebook，未登录时先弹出登录
     */
    private void shareInvite() {
        try {
            // The waiting dialog is shown only when that package is missing; the login or share
            // callbacks, or onActivityResult, clear it again.
            if (!AppUtils.isPackageInstalled(VipInviteActivity.this, "com.facebook.katana")) {
                showWaitingDialog(true);
            }
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // Without a token the login button is clicked instead, and fbLoginCallback.onSuccess
            // re-enters this method once a token exists.
            if (accessToken != null) {
                // The quote is share_tiitle_content followed by share_txt_content with the code
                // currently shown in tvCode inserted as its format argument.
                String fbShareTitle = getResources().getString(R.string.share_tiitle_content) + getResources().getString(R.string.share_txt_content, tvCode.getText().toString());
                //新建分享content
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote(fbShareTitle)
                        .setContentUrl(Uri.parse("http://www.invitelink.example/pro"))
                        .build();
                //弹出分享框
                shareDialog.show(content);
            } else {
                //未登录 点击按钮  弹出登录框
                fbLoginButton.performClick();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are passed to the callback manager; any other result code clears
        // the waiting dialog here instead of going through the callbacks.
        if (resultCode == RESULT_OK) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            showWaitingDialog(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Branches are chosen by view id, and each one ends with return, so a click runs at most
        // one action.
        if (v.getId() == R.id.tv_title_right) {
            StatAgent.getInstance().onEvent("C00000015");
            // Built from the server base URL and the configured language, e.g. the language "en"
            // gives the base URL plus "/html/en/invite.html".
            String url = ApiUrls.serverBaseUrl + "/html/" + ConfigManager.getLanguageOrDefault() + "/invite.html";
            BrowserWebActivity.start(this, getResources().getString(R.string.invite_tittle_instructions), url, false);
            return;
        }
        if (v.getId() == R.id.tv_copy) {
            StatAgent.getInstance().onEvent("C00000013");
            // Joins the title, the formatted code text, "!" and the invite link with no spaces
            // between them; this branch does not check whether the code has loaded yet.
            String message = getResources().getString(R.string.share_tiitle_content) + getResources().getString(R.string.share_txt_content, tvCode.getText().toString()) + "!" + "http://www.invitelink.example/pro";
            UrlUtils.copyToClipboard(this, message);
            ToastUtils.showTextToast(getString(R.string.invite_txt_tips2));
            return;
        }
        if (v.getId() == R.id.pib_share_fb) {
            StatAgent.getInstance().onEvent("C00000009");
            // The network check comes before the empty-code check, so an offline user gets the
            // network toast even before the invite data arrives.
            if (!DeviceUtil.isNetworkConnected(VipInviteActivity.this)) {
                String message = getResources().getString(R.string.announcement_network_txt);
                ToastUtils.showTextToast(message);
                return;
            }
            // The code is filled in by onInviteInfoLoaded. Until then the Facebook share does
            // nothing.
            if (TextUtils.isEmpty(tvCode.getText().toString())) {
                return;
            }
            shareInvite();
            return;
        }
        if (v.getId() == R.id.pib_share_th) {
            StatAgent.getInstance().onEvent("C00000011");
            if (!DeviceUtil.isNetworkConnected(VipInviteActivity.this)) {
                String message = getResources().getString(R.string.announcement_network_txt);
                ToastUtils.showTextToast(message);
                return;
            }
            // When the package is missing, a toast names the invite_btn_share6 text, but the send
            // intent is still tried; the ActivityNotFoundException that startActivity then throws
            // is caught below.
            boolean appInstalled = AppUtils.isPackageInstalled(this, "com.whatsapp");
            if (!appInstalled) {
                String textToast = getResources().getString(R.string.invite_txt_tips, getResources().getString(R.string.invite_btn_share6));
                ToastUtils.showTextToast(textToast);
            }
            try {
                String fbShareTitle = getResources().getString(R.string.share_tiitle_content) + getResources().getString(R.string.share_txt_content, tvCode.getText().toString());
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setPackage("com.whatsapp");
                share.setType("text/plain");
                String shareText = fbShareTitle + " " + "http://www.invitelink.example/pro";
                share.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(share);
                // Logged only when startActivity returns without throwing.
                StatAgent.getInstance().onEvent("C00000012");
            } catch (Exception e) {
            }
            return;
        }
        if (v.getId() == R.id.pib_share_more) {
            StatAgent.getInstance().onEvent("C00000014");
            // This branch has no network or code check, so an empty code still produces a message;
            // the chooser has an empty title and lists the apps that accept text/plain sends.
            String fbShareTitle = getResources().getString(R.string.share_tiitle_content) + getResources().getString(R.string.share_txt_content, tvCode.getText().toString());
            String shareText = fbShareTitle + " " + "http://www.invitelink.example/pro";
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(share, ""));
            return;
        }
    }

    @Override
    public final void onInviteInfoLoaded(VipInvite vipInvite) {
        showProgressDialog("", false);
        tvCode.setText(vipInvite.getCode());
        // get_time is divided by 60 before it is formatted, e.g. 7200 becomes 120 when passed to
        // NumberUtils.formatDuration.
        tvGetTime.setText(NumberUtils.formatDuration(vipInvite.getGet_time() / 60));
        tvInviteNum.setText(String.valueOf(vipInvite.getInvite_num()));
    }

    @Override
    public final void onInviteInfoFailed(int code) {
        showProgressDialog("", false);
        // Maps the numeric code to text through ErrorMessages; the code, time and count views keep
        // whatever they showed before.
        ToastUtils.showTextToast(ErrorMessages.getErrorText(code));
    }

    @Override
    protected final Presenter createPresenter() {
        // This activity is passed as both constructor arguments; it implements
        // InviteResultView.Callback, through which the presenter's results arrive.
        return new InviteResultPresenter(this, this);
    }
}
