/*
 * Lets the user type an invite code and redeem it. A click on claim checks for non-empty input and
 * a network, hides the keyboard, shows a waiting state and hands the code to InvitePresenter. The
 * presenter answers through onCodeAccepted or onCodeFailed. On acceptance a two-button dialog
 * reports the reward, and its positive button posts a ResultCode event with RESULT_200 on the
 * default EventBus, sets RESULT_OK and finishes, which a fragment started through startForResult
 * receives.
 */
package com.pelrabex.android.vpnova.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvitia.app.framework.util.DialogUtils;
import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.syvitia.app.framework.wl.b.Presenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.InputUtil;
import com.pelrabex.android.vpnova.presenter.VipStatus;
import com.pelrabex.android.vpnova.ui.setting.contract.InviteView;
import com.pelrabex.android.vpnova.ui.setting.presenter.InvitePresenter;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipInvite;
import com.pelrabex.vpn.core.result.ResultCode;
import com.vpnova.pro.android.R;

import org.greenrobot.eventbus.EventBus;

public class VipInviteCodeActivity extends BaseActivity implements View.OnClickListener, InviteView.Callback {

    private View rootView;
    TextView codeHintView;
    private EditText codeEdit;
    private TextView claimView;

    /**
     * Launch this activity
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, VipInviteCodeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The caller's requestCode comes back with RESULT_OK only after the user confirms the reward
     * dialog.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), VipInviteCodeActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipinvite_code);
        this.setTitle(R.string.invitecode_tittle_tittle);
        titleBar.setTitleBackBtnVisibility(View.GONE);
        titleBar.setTitleUpBtnVisibility(View.VISIBLE);
        titleBar.setUpClickFinish(this);

        adEnabled = VipStatus.isFreeUser();

        rootView = findViewById(R.id.ll_root);
        codeHintView = (TextView) findViewById(R.id.tv_code_hit);
        codeEdit = (EditText) findViewById(R.id.invite_code_edit);
        claimView = (TextView) findViewById(R.id.tv_claim);
        claimView.setOnClickListener(this);
        // The hint is a separate view that is shown only while the field is empty; this watcher
        // toggles it after every edit.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptiness is judged by length, so a code of only spaces hides the hint, and
                // onClick's TextUtils.isEmpty check also lets it through.
                if (s.toString().length() > 0) {
                    codeHintView.setVisibility(View.GONE);
                } else {
                    codeHintView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_claim) {
            if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                ToastUtils.showTextToast(getResources().getString(R.string.invitecode_hint_code));
                return;
            }
            if (DeviceUtil.isNetworkConnected(this)) {

                InputUtil.hideKeyboard(codeEdit);
                showWaiting(R.string.msg_waiting, true);
                // Moving focus onto the root view takes it away from the edit field while the
                // request is in flight.
                rootView.setFocusable(true);
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
                rootView.requestFocusFromTouch();
                InvitePresenter presenter = (InvitePresenter) getPresenter();
                // The answer arrives in onCodeAccepted or onCodeFailed.
                presenter.postCode(codeEdit.getText().toString());

                return;
            }
            ToastUtils.showTextToast(getResources().getString(R.string.announcement_network_txt));
            return;
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public final void onCodeAccepted(VipInvite vipInvite) {
        // 统计: 兑换码兑换成功
        StatAgent.getInstance().onEvent("C00000016");
        showProgressDialog("", false);
        // Disabled after success so this screen cannot redeem again; it stays disabled if the
        // dialog is dismissed with the cancel button.
        claimView.setEnabled(false);
        // The reward is shown in minutes, e.g. a get_time of 3600 gives "60(min)", which is
        // inserted into invitecode_txt_reward.
        String message = vipInvite.getGet_time() / 60 + "(min)";
        DialogUtils.showTwoButtonDialog(this, getResources().getString(R.string.invitecode_txt_reward,message),
                getResources().getString(R.string.invitecode_tittle_congratulations),
                R.string.invitecode_btn_use,
                R.string.invitecode_btn_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The event is posted before setResult and finish, so EventBus subscribers
                        // are notified as well as the fragment that started this screen.
                        ResultCode event = new ResultCode();
                        event.action = ResultCode.RESULT_200;
                        EventBus.getDefault().post(event);
                        Intent resultIntent = new Intent();
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    }
                }, null).show();
    }

    @Override
    public final void onCodeFailed(int code) {
        // The claim view stays enabled on failure, so the user can correct the code and submit
        // again.
        showProgressDialog("", false);
        ToastUtils.showTextToast(ErrorMessages.getErrorText(code));
    }

    @Override
    protected final Presenter createPresenter() {
        // This activity is passed as both constructor arguments; it implements
        // InviteView.Callback, which receives onCodeAccepted and onCodeFailed.
        return new InvitePresenter(this, this);
    }
}
