package com.pelrabex.android.vpnova.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;

import com.syvitia.app.common.ApiUrls;
import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.AppUtils;
import com.syvitia.util.DeviceUtil;
import com.pelrabex.android.vpnova.AppInitializer;
import com.pelrabex.android.vpnova.presenter.FeedbackResultContinuation;
import com.pelrabex.android.vpnova.presenter.FeedbackPresenter;
import com.pelrabex.android.vpnova.presenter.FeedbackUploadCallable;
import com.pelrabex.android.vpnova.presenter.VipStatus;
import com.pelrabex.android.vpnova.ui.browser.BrowserWebActivity;
import com.pelrabex.android.vpnova.ui.widget.ToastManager;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.util.NumberUtils;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.vpnova.pro.android.R;

/**
 * 关于
 */
public class VpnAboutActivity extends BaseActivity {

	private ImageView logoImage;
	private TextView versionText;
	private TextView memoText;
	private TextView idText;
	// 连续点击时间限制
	private int requiredClickCount = 5;
	long clickIntervalMs = 3000;
	/**
	 * Holds the last requiredClickCount tap times, with the oldest at index 0; field initializers
	 * run in order, so the length is 5. It starts as zeros, and those fail the window test once
	 * uptime is past clickIntervalMs.
	 */
	long[] clickTimestamps = new long[requiredClickCount];

	public static void start(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, VpnAboutActivity.class);
		activity.startActivity(intent);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle(R.string.menu_txt_about);
		titleBar.setTitleBackBtnVisibility(View.GONE);
		titleBar.setTitleUpBtnVisibility(View.VISIBLE);
		titleBar.setUpClickFinish(this);
		adEnabled = VipStatus.isFreeUser();

		logoImage = (ImageView) findViewById(R.id.iv_logo);
		logoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shifts every entry one slot left, dropping the oldest tap, so the newest tap can
				// go in the last slot.
				System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
				clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
				// Fires when the oldest of the last five taps is within the interval, for example
				// taps at 1000, 1500, 2000, 2500 and 3200 ms give 1000 >= 3200 - 3000 = 200. The
				// array is not cleared, so a sixth quick tap fires again.
				if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - clickIntervalMs)) {
					showWaiting(R.string.msg_waiting, true);

					FeedbackPresenter.Callback callback = new FeedbackPresenter.Callback() {

						@Override
						public void onSuccess() {
							showWaiting(R.string.msg_waiting, false);
							ToastUtils.showTextToast("success");
						}

						@Override
						public void onFailure() {
							showWaiting(R.string.msg_waiting, false);
							ToastUtils.showTextToast("fail");
						}
					};
					// The upload runs on a background thread, and the continuation runs on the UI
					// thread so the callback can hide the waiting dialog and show a toast.
					Task.callInBackground(new FeedbackUploadCallable(VpnAboutActivity.this, true))
							.continueWith(new FeedbackResultContinuation(callback), Task.UI_THREAD_EXECUTOR, null);
				}
			}
		});

		versionText = (TextView) findViewById(R.id.tv_version);
		versionText.setText(AppUtils.getAppVersionName(this));

		memoText = (TextView) findViewById(R.id.tv_memo);
		String copyright = "Copyright \u00a9 2018";
		String rights = getResources().getString(R.string.igg_app_name_link) + " All rights Reserved";
		memoText.setText(copyright + rights);

		idText = (TextView) findViewById(R.id.tv_id);

		findViewById(R.id.tv_user_agreement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection the page cannot load, so it shows a toast and returns
				// before logging the event.
				if (!DeviceUtil.isNetworkConnected(VpnAboutActivity.this)) {
					ToastManager.show(VpnAboutActivity.this,
							getResources().getString(R.string.announcement_network_txt));
					return;
				}
				StatAgent.getInstance().onEvent("E00000016");
				String lang = ConfigManager.getLanguageOrDefault();
				// With language "en", for example, this gives serverBaseUrl +
				// "/html/en/agree.html".
				String url = ApiUrls.serverBaseUrl + "/html/" + lang + "/agree.html";
				BrowserWebActivity.start(VpnAboutActivity.this,
						getResources().getString(R.string.menu_txt_user_agreement), url, false);
			}
		});

		findViewById(R.id.tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DeviceUtil.isNetworkConnected(VpnAboutActivity.this)) {
					ToastManager.show(VpnAboutActivity.this,
							getResources().getString(R.string.announcement_network_txt));
					return;
				}
				StatAgent.getInstance().onEvent("E00000017");
				String lang = ConfigManager.getLanguageOrDefault();
				String url = ApiUrls.serverBaseUrl + "/html/" + lang + "/privacy.html";
				BrowserWebActivity.start(VpnAboutActivity.this,
						getResources().getString(R.string.menu_txt_privacy_policy), url, false);
			}
		});

		// Prefers the ID from the user module and otherwise falls back to the stored "app_useruid"
		// value.
		String userId = CoreHolder.getInstance().getUserModule().getUserId();
		if (!TextUtils.isEmpty(userId)) {
			idText.setText("ID:" + userId);
		} else {
			userId = ConfigManager.getInstance().getString("app_useruid", "0");
			// A stored value that is missing, "0" or not a positive number leaves the ID text
			// unset.
			if(NumberUtils.toLong(userId) <= 0) return;
			idText.setText("ID:" + userId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen logs another view.
		AppInitializer.sendScreenView("aboutPage");
	}

}
