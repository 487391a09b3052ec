/*
 * Shows and edits the VPN app's settings screen: connection notification on/off and type, a
 * per-account reminder interval in minutes, the display language, and logout. Choices are saved
 * right away in ConfigManager. Notification changes are also announced on the EventBus. Reminder
 * and logout changes go through NoticePresenter, which reports back through the
 * NoticeView.Callback methods at the bottom of the class. Reminder keys are prefixed with the
 * current account id, so onCreate must read the account before the reminder views are filled.
 * While the screen itself sets a switch it raises settingSwitch, so the switch listeners skip
 * their tap handling.
 */
package com.pelrabex.android.vpnova.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.syvitia.app.framework.util.DateUtils;
import com.syvitia.app.framework.util.DialogUtils;
import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.syvitia.app.framework.wl.b.Presenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.DeviceUtil;
import com.syvitia.widget.adapter.SimpleTextAdapter;
import com.pelrabex.android.vpnova.AppInitializer;
import com.pelrabex.android.vpnova.presenter.VipStatus;
import com.pelrabex.android.vpnova.ui.setting.presenter.NoticePresenter;
import com.pelrabex.android.vpnova.ui.setting.contract.NoticeView;
import com.pelrabex.android.vpnova.ui.widget.ToastManager;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.model.NoticeInfo;
import com.pelrabex.vpn.core.result.ResultCode;
import com.vpnova.pro.android.R;

import org.greenrobot.eventbus.EventBus;

public class VpnSettingActivity extends BaseActivity implements View.OnClickListener, NoticeView.Callback
{
    /**
     * Passed to LanguageSettingActivity.start and matched again in onActivityResult; the value
     * only has to be the same in both places.
     */
    private final int languageRequestCode = 2;
    private Switch    notificationSwitch;
    RelativeLayout notificationTypeLayout;
    TextView notificationTypeText;
    private TextView logoutButton;

    private View timeNotificationLayout;
    Switch   timeNotificationSwitch;
    RelativeLayout timeSelectLayout;
    TextView       timeText;
    View             timeMemoView;
    /**
     * Minutes that were stored before the latest reminder request, kept so that onTimeSetFailed
     * can roll the stored value and the label back to it.
     */
    int selectedTime;
    private TextView languageText;
    /**
     * Stays empty when there is no account; updateTimeNotificationViews then hides the reminder
     * section and the logout button. Otherwise it is the prefix of every per-user config key.
     */
    String userId = "";
    /** True while the screen itself sets a switch, so its listener does not act as for a tap. */
    private boolean settingSwitch;

    public VpnSettingActivity()
    {
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpnsetting);

        setTitle(R.string.menu_txt_setting);

        titleBar.setTitleBackBtnVisibility(View.GONE);
        titleBar.setTitleUpBtnVisibility(View.VISIBLE);
        titleBar.setUpClickFinish(this);

        notificationTypeText = (TextView) findViewById(R.id.tv_type_name);
        notificationSwitch = (Switch) findViewById(R.id.sw_notification);
        notificationTypeLayout = (RelativeLayout) findViewById(R.id.ll_select_type);
        logoutButton = (TextView) findViewById(R.id.tv_loginout);
        languageText = (TextView) findViewById(R.id.tv_lan);
        timeMemoView = findViewById(R.id.tv_time_memo);

        timeText = (TextView) findViewById(R.id.tv_time);
        timeNotificationSwitch = (Switch) findViewById(R.id.sw_time_notification);
        timeSelectLayout = (RelativeLayout) findViewById(R.id.ll_select_time);
        timeSelectLayout.setOnClickListener(this);
        timeNotificationLayout = findViewById(R.id.ll_time_notification);

        // The switch is set to checked before its listener is attached, so this default does not
        // fire a server request; the stored state is applied later through setChecked.
        timeNotificationSwitch.setChecked(true);
        timeNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (settingSwitch) return;
                if (!DeviceUtil.isNetworkConnected(VpnSettingActivity.this))
                {
                    ToastUtils.showTextToast(getResources().getString(R.string.announcement_network_txt));
                    // Turns the switch back to the state it had before the tap, because nothing
                    // was saved or sent without a network.
                    timeNotificationSwitch.setChecked(!isChecked);
                    return;
                }
                // The flag is stored per user. The key is the account id followed by a fixed
                // suffix.
                String flagKey = VpnSettingActivity.this.userId + "app_time_notification_flag";
                // The stored minutes are what onTimeSetFailed restores if this request fails.
                selectedTime = ConfigManager.getInstance().getInt(VpnSettingActivity.this.userId + "app_time_notification_type", 5);
                // Both branches write the flag and change the views before the server answers. On
                // failure, onTimeResetFailed flips the switch and the flag back.
                if (isChecked)
                {
                    ConfigManager.getInstance().putBoolean(flagKey, true);
                    timeSelectLayout.setVisibility(View.VISIBLE);
                    timeMemoView.setVisibility(View.VISIBLE);
                    showWaiting(R.string.msg_waiting, true);
                    ((NoticePresenter) getPresenter()).setTime(ConfigManager.getInstance().getInt(VpnSettingActivity.this.userId + "app_time_notification_type", 5));
                }
                else
                {
                    // Compares today's date with the last date the event was sent, so E00000005 is
                    // recorded at most once per day however often the user turns the reminder off.
                    if (!DateUtils.today().equals(ConfigManager.getInstance().getString("app_time_notification_rp_date", "")))
                    {
                        StatAgent.getInstance().onEvent("E00000005");
                        ConfigManager.getInstance().putString("app_time_notification_rp_date", DateUtils.today());
                        ConfigManager.getInstance().commitEdits();
                    }
                    ConfigManager.getInstance().putBoolean(flagKey, false);
                    timeSelectLayout.setVisibility(View.GONE);
                    timeMemoView.setVisibility(View.GONE);
                    showWaiting(R.string.msg_waiting, true);
                    ((NoticePresenter) getPresenter()).setTime(-1);
                }
                ConfigManager.getInstance().commitEdits();
            }
        });

        // As with the reminder switch, this default is set before the listener exists, so it saves
        // nothing and posts no event.
        notificationSwitch.setChecked(true);
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (settingSwitch) return;
                if (isChecked)
                {
                    ConfigManager.getInstance().putBoolean("app_notification_flag", true);
                    notificationTypeLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    ConfigManager.getInstance().putBoolean("app_notification_flag", false);
                    notificationTypeLayout.setVisibility(View.GONE);
                    // The date key limits the E00000002 event to one report per day.
                    if (!DateUtils.today().equals(ConfigManager.getInstance().getString("app_notification_flag_rp_date", "")))
                    {
                        StatAgent.getInstance().onEvent("E00000002");
                        ConfigManager.getInstance().putString("app_notification_flag_rp_date", DateUtils.today());
                        ConfigManager.getInstance().commitEdits();
                    }
                }
                ConfigManager.getInstance().commitEdits();
                // RESULT_90 is posted after every change to the notification settings, so
                // subscribers elsewhere can react to the new flag or type.
                ResultCode resultCode = new ResultCode();
                resultCode.action = ResultCode.RESULT_90;
                EventBus.getDefault().post(resultCode);
            }
        });

        notificationTypeLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        findViewById(R.id.ll_select_lan).setOnClickListener(this);

        // The ad flag of the base activity follows the free-user status.
        adEnabled = VipStatus.isFreeUser();

        String language = ConfigManager.getSystemLanguage();
        Resources resources = getResources();
        String[] language_values = resources.getStringArray(R.array.language_value);
        String[] language_keys = resources.getStringArray(R.array.language_key);
        // language_key and language_value are parallel arrays. The matching key's index picks the
        // label, so both arrays must stay in the same order and have the same length.
        for (int i = 0; i < language_keys.length; i++)
        {
            if (language_keys[i].equals(language))
            {
                languageText.setText(language_values[i]);
                break;
            }
        }
        // When no key matches the system language, the label stays empty and the first language
        // value is shown instead.
        if (TextUtils.isEmpty(languageText.getText()))
        {
            languageText.setText(language_values[0]);
        }

        // 初始化通知
        boolean notificationFlag = ConfigManager.getInstance().getBoolean("app_notification_flag", true);
        if (notificationFlag)
        {
            setChecked(notificationSwitch, true);
            notificationTypeLayout.setVisibility(View.VISIBLE);
            int notificationType = ConfigManager.getInstance().getInt("app_notification_type", 1);
            // Only types 1 and 2 have labels here; any other stored value leaves whatever text the
            // layout already holds.
            switch (notificationType)
            {
                case 1:
                    notificationTypeText.setText(getResources().getString(R.string.setting_notification_txt_open));
                    break;
                case 2:
                    notificationTypeText.setText(getResources().getString(R.string.setting_notification_txt_open_later));
                    break;
            }
        }
        else
        {
            setChecked(notificationSwitch, false);
            notificationTypeLayout.setVisibility(View.GONE);
        }

        // The account has to be read before updateTimeNotificationViews, because that method
        // builds its config keys from userId.
        AccountInfo account = CoreHolder.getInstance().getAccountInfo();
        if (account != null)
        {
            userId = account.getUserId();
        }
        updateTimeNotificationViews();
        // 更新提醒设置状态信息
        ((NoticePresenter) getPresenter()).updateNotice();
    }

    /**
     * Rebuilds the reminder section from the stored per-user flag and minutes, which default to on
     * and 5. With an empty userId it hides the whole section and the logout button instead. It
     * goes through setChecked, so redrawing never sends a request.
     */
    private void updateTimeNotificationViews()
    {
        if (!TextUtils.isEmpty(userId))
        {
            String flagKey = this.userId + "app_time_notification_flag";
            boolean timeNotificationFlag = ConfigManager.getInstance().getBoolean(flagKey, true);
            if (timeNotificationFlag)
            {
                setChecked(timeNotificationSwitch, true);
                timeSelectLayout.setVisibility(View.VISIBLE);
                timeMemoView.setVisibility(View.VISIBLE);
                int timeType = ConfigManager.getInstance().getInt(this.userId + "app_time_notification_type", 5);
                timeText.setText(String.valueOf(timeType) + getResources().getString(R.string.setting_txt_minutes));
            }
            else
            {
                setChecked(timeNotificationSwitch, false);
                timeSelectLayout.setVisibility(View.GONE);
                timeMemoView.setVisibility(View.GONE);
            }
            logoutButton.setVisibility(View.VISIBLE);
        }
        else
        {
            timeNotificationLayout.setVisibility(View.GONE);
            timeSelectLayout.setVisibility(View.GONE);
            timeMemoView.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the flag around the programmatic change, so the listener that fires inside
     * view.setChecked returns at once and saves or sends nothing.
     */
    private void setChecked(Switch view, boolean checked)
    {
        settingSwitch = true;
        view.setChecked(checked);
        settingSwitch = false;
    }

    /**
     * Opens this screen with an explicit intent and no extras.
     */
    public static void start(Activity activity)
    {
        Intent intent = new Intent();
        intent.setClass(activity, VpnSettingActivity.class);
        activity.startActivity(intent);
    }

    /**
     * getPresenter() is cast to NoticePresenter throughout this class, which holds only because
     * this method returns that type.
     */
    @Override
    protected Presenter createPresenter()
    {
        return new NoticePresenter(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so coming back from the language screen records another view of
        // this page.
        AppInitializer.sendScreenView("settingPage");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled language screen, or any other result code, leaves the current label as it
        // is.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == languageRequestCode)
        {
            // Shows the label string sent back by the language screen under the extra named
            // language_config.
            String config_language = data.getStringExtra("language_config");
            languageText.setText(config_language);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_select_type:
            {
                // The list positions map to stored types: position 0 becomes type 1 and position 1
                // becomes type 2, matching the switch in onCreate.
                final String[] notificationTypes = {getString(R.string.setting_notification_txt_open),
                                                    getString(R.string.setting_notification_txt_open_later)};
                DialogUtils.showListDialog(this, null, new SimpleTextAdapter(this, notificationTypes), new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        if (0 == position)
                        {
                            // Each option has its own date key, so E00000003 and E00000004 are
                            // each reported at most once per day.
                            if (!DateUtils.today().equals(ConfigManager.getInstance().getString("app_notification_flag_rp_always_date", "")))
                            {
                                StatAgent.getInstance().onEvent("E00000003");
                                ConfigManager.getInstance().putString("app_notification_flag_rp_always_date", DateUtils.today());
                                ConfigManager.getInstance().commitEdits();
                            }
                            ConfigManager.getInstance().putInt("app_notification_type", 1);
                            notificationTypeText.setText(getResources().getString(R.string.setting_notification_txt_open));
                        }
                        else if (1 == position)
                        {
                            if (!DateUtils.today().equals(ConfigManager.getInstance().getString("app_notification_flag_rp_whenconnected_date", "")))
                            {
                                StatAgent.getInstance().onEvent("E00000004");
                                ConfigManager.getInstance().putString("app_notification_flag_rp_whenconnected_date", DateUtils.today());
                                ConfigManager.getInstance().commitEdits();
                            }
                            ConfigManager.getInstance().putInt("app_notification_type", 2);
                            notificationTypeText.setText(getResources().getString(R.string.setting_notification_txt_open_later));
                        }
                        ConfigManager.getInstance().commitEdits();
                        ResultCode resultCode = new ResultCode();
                        resultCode.action = ResultCode.RESULT_90;
                        EventBus.getDefault().post(resultCode);
                    }
                }).show();
                break;
            }
            case R.id.ll_select_time:
            {
                // Builds the six choices from 5 to 30 in steps of 5. For example, i = 0 gives 5
                // and i = 5 gives 30, each followed by the minutes suffix.
                final String[] timesText = new String[6];
                for (int i = 0; i < 6; i++)
                {
                    timesText[i] = String.valueOf((i + 1) * 5) + getResources().getString(R.string.setting_txt_minutes);
                }

                DialogUtils.showListDialog(this, null, new SimpleTextAdapter(this, timesText), new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        if (!DeviceUtil.isNetworkConnected(VpnSettingActivity.this))
                        {
                            ToastUtils.showTextToast(getResources().getString(R.string.announcement_network_txt));
                            return;
                        }
                        // Snapshots the old minutes before the new value is written below, so a
                        // failed request can restore them. For example, with 5 stored and 20
                        // picked, the store briefly holds 20, and onTimeSetFailed puts 5 back.
                        selectedTime = ConfigManager.getInstance().getInt(userId + "app_time_notification_type", 5);
                        // Turns the list position into minutes with the same formula used for the
                        // labels: position 3 gives (3 + 1) * 5 = 20.
                        int currentTime = (position + 1) * 5;
                        switch (currentTime)
                        {
                            case 5:
                                StatAgent.getInstance().onEvent("E00000006");
                                break;
                            case 10:
                                StatAgent.getInstance().onEvent("E00000007");
                                break;
                            case 15:
                                StatAgent.getInstance().onEvent("E00000008");
                                break;
                            case 20:
                                StatAgent.getInstance().onEvent("E00000009");
                                break;
                            case 25:
                                StatAgent.getInstance().onEvent("E00000010");
                                break;
                            case 30:
                                StatAgent.getInstance().onEvent("E00000011");
                                break;
                        }
                        timeText.setText(String.valueOf(currentTime) + getResources().getString(R.string.setting_txt_minutes));
                        // The new minutes are stored before the server confirms, which is why
                        // selectedTime was taken first.
                        ConfigManager.getInstance().putInt(userId + "app_time_notification_type", currentTime);
                        ConfigManager.getInstance().commitEdits();

                        showWaiting(R.string.msg_waiting, true);
                        ((NoticePresenter) getPresenter()).setTime(currentTime);
                    }
                }).show();
                break;
            }
            case R.id.ll_select_lan:
            {
                LanguageSettingActivity.start(this, languageRequestCode);
                break;
            }
            case R.id.tv_loginout:
            {
                if (!DeviceUtil.isNetworkConnected(this))
                {
                    ToastManager.show(this, getResources().getString(R.string.announcement_network_txt));
                    return;
                }
                DialogUtils.showTwoButtonDialog(VpnSettingActivity.this, getResources().getString(R.string.setting_txt_account), "", R.string.setting_btn_confirm, R.string.setting_btn_cancel, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The network is checked again because it may have dropped while
                                // the confirmation dialog was open.
                                if (!DeviceUtil.isNetworkConnected(VpnSettingActivity.this))
                                {
                                    ToastManager.show(VpnSettingActivity.this, getResources().getString(R.string.announcement_network_txt));
                                    return;
                                }
                                showWaiting(R.string.msg_waiting, true);
                                ((NoticePresenter) getPresenter()).loginout();
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Cancelling only records F00000002 and closes the dialog; no
                                // logout is attempted.
                                StatAgent.getInstance().onEvent("F00000002");
                                dialog.dismiss();
                            }
                        }
                ).show();
                break;
            }
        }
    }

    @Override
    public void onLogoutSuccess()
    {
        StatAgent.getInstance().onEvent("F00000001");
        // Clears the progress state before leaving. RESULT_103 then tells other screens that the
        // logout succeeded, and the screen closes.
        showProgressDialog("", false);
        ResultCode resultCode = new ResultCode();
        resultCode.action = ResultCode.RESULT_103;
        EventBus.getDefault().post(resultCode);
        finish();
    }

    @Override
    public void onLogoutFailed(int error)
    {
        showProgressDialog("", false);
        // Error code -5 is handled like a logout: it records the same F00000001 event, posts
        // RESULT_100 instead of RESULT_103, and closes. Any other code shows its error text and
        // keeps the screen open.
        if (-5 == error)
        {
            StatAgent.getInstance().onEvent("F00000001");
            ResultCode resultCode = new ResultCode();
            resultCode.action = ResultCode.RESULT_100;
            EventBus.getDefault().post(resultCode);
            finish();
            return;
        }
        ToastUtils.showTextToast(ErrorMessages.getErrorText(error));
    }

    @Override
    public void onTimeSet()
    {
        // Ends the waiting state started by the true showWaiting call made before each setTime
        // request.
        showWaiting(R.string.msg_waiting, false);
        // Reads back the stored minutes. The select path wrote them before sending, and the switch
        // path left them unchanged.
        timeText.setText(String.valueOf(ConfigManager.getInstance().getInt(userId + "app_time_notification_type", 5))
                         + getResources().getString(R.string.setting_txt_minutes));
    }

    @Override
    public void onTimeSetFailed(int error)
    {
        showWaiting(R.string.msg_waiting, false);
        // Rolls the label and the store back to the minutes captured in selectedTime before the
        // request.
        timeText.setText(String.valueOf(selectedTime) + getResources().getString(R.string.setting_txt_minutes));
        ConfigManager.getInstance().putInt(userId + "app_time_notification_type", selectedTime);
        ConfigManager.getInstance().commitEdits();
    }

    /**
     * Undoes a switch change that the server rejected by flipping whatever the switch now shows,
     * along with the stored flag and the row visibility. It goes through setChecked so the
     * rollback does not send another request.
     */
    @Override
    public void onTimeResetFailed(int error)
    {
        String flagKey = this.userId + "app_time_notification_flag";
        if (timeNotificationSwitch.isChecked())
        {
            setChecked(timeNotificationSwitch, false);
            ConfigManager.getInstance().putBoolean(flagKey, false);
            timeSelectLayout.setVisibility(View.GONE);
            timeMemoView.setVisibility(View.GONE);
        }
        else
        {
            setChecked(timeNotificationSwitch, true);
            ConfigManager.getInstance().putBoolean(flagKey, true);
            timeSelectLayout.setVisibility(View.VISIBLE);
            timeMemoView.setVisibility(View.VISIBLE);
        }
        ConfigManager.getInstance().commitEdits();
    }

    @Override
    public void onNoticeLoaded(NoticeInfo info)
    {
        if (info != null)
        {
            // a negative notice value means the reminder is off; fall back to 10 minutes
            boolean reset = info.getNotice() < 0;
            String flagKey = this.userId + "app_time_notification_flag";
            // Example: a notice of 15 stores flag true and 15 minutes, while -1 stores flag false
            // and 10 minutes. The views are then redrawn from the store.
            ConfigManager.getInstance().putBoolean(flagKey, !reset);
            ConfigManager.getInstance().putInt(this.userId + "app_time_notification_type", reset ? 10 : info.getNotice());
            ConfigManager.getInstance().commitEdits();
            updateTimeNotificationViews();
        }
    }
}
