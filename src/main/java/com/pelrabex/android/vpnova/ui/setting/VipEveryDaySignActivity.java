/*
 * Daily check-in screen launched for a result from a fragment. The intent carries the reward table
 * as JSON, the days already signed, whether today is done and today's value; closing returns the
 * day count and reward text. renderSignDays lays out one cell per table entry, marking days up to
 * the signed count as claimed. Tapping check-in checks the network, shows a waiting indicator and
 * asks VipSignPresenter to sign, which answers through onSignLoaded or onSignFailed. Free users
 * also get a banner that starts as a Facebook ad and switches to a Google ad when that fails.
 */
package com.pelrabex.android.vpnova.ui.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.syvitia.app.framework.wl.b.Presenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.DisplayUtil;
import com.syvitia.util.LogConfig;
import com.syvitia.util.Logger;
import com.pelrabex.android.vpnova.presenter.VipStatus;
import com.pelrabex.android.vpnova.ui.setting.contract.VipSignView;
import com.pelrabex.android.vpnova.ui.setting.presenter.VipSignPresenter;
import com.pelrabex.android.vpnova.ui.widget.AnimationShowUtils;
import com.pelrabex.android.vpnova.ui.widget.ToastManager;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.util.JsonUtils;
import com.pelrabex.vpn.core.util.NumberUtils;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipSign;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.vpnova.pro.android.R;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * vip每日签到界面
 */
public class VipEveryDaySignActivity extends BaseActivity implements View.OnClickListener, VipSignView.Callback{
	private LinearLayout signContainer;
	private TextView signDayText;
	/**
	 * Raw JSON from the caller, parsed into signDayMap, whose keys are day numbers and whose
	 * values are the reward for that day.
	 */
	private String signDayJson;
	//已签到天数
	private int signDay;
	/**
	 * True when today's check-in was already done before opening; the button then shows the reward
	 * and stays disabled.
	 */
	private boolean isSignDay;
	private int signDayValue;
	private Map<String, Object> signDayMap = new HashMap<String, Object>();
	/**
	 * Reward text returned to the caller; it stays null unless onSignLoaded ran during this visit.
	 */
	private String signValue;
	private TextView checkinButton;
	/**广告显示相关**/
	private LinearLayout adContainer;
	private AdView adView;
	private com.facebook.ads.AdView fbAdView;

	/**
	 * The caller's request code (789) routes the result back to the fragment. The extra keys must match those
	 * read in onCreate.
	 */
	public static void start(Fragment fragment, final String json, int signDay, boolean isSignDay, int signDayValue, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(fragment.getContext(), VipEveryDaySignActivity.class);
    	intent.putExtra("sign_day_json", json);
        intent.putExtra("sign_day", signDay);
        intent.putExtra("is_sign_day", isSignDay);
        intent.putExtra("sign_day_value", signDayValue);
		fragment.startActivityForResult(intent, requestCode);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_sign);
        setTitle(R.string.offer_txt_check_in);
        titleBar.setTitleBackBtnVisibility(View.GONE);
        titleBar.setTitleUpBtnVisibility(View.VISIBLE);
        titleBar.setUpClickListener(this);
		checkinButton = (TextView) findViewById(R.id.tv_checkin);
        signContainer = (LinearLayout) findViewById(R.id.ll_sign_top);
        signDayText = (TextView) findViewById(R.id.tv_signin_day);
        checkinButton.setOnClickListener(this);
        checkinButton.setTextColor(getResources().getColor(R.color.text_color_t1));
		/**广告显示相关**/
		adContainer = (LinearLayout) findViewById(R.id.ll_adview);
		// The Facebook banner is created and attached for every user, but loadAd is only called
		// for free users at the end of onCreate.
		fbAdView = new com.facebook.ads.AdView(VipEveryDaySignActivity.this, getResources().getString(R.string.fb_ad_id_banner_r), AdSize.BANNER_HEIGHT_50);
		// Set an ad listener
		fbAdView.setAdListener(fbAdListener);
		// Add the ad view to your activity layout
		adContainer.addView(fbAdView);
		
		this.adEnabled = VipStatus.isFreeUser();
		signDayJson = getIntent().getStringExtra("sign_day_json");
		signDay = getIntent().getIntExtra("sign_day", 0);
		isSignDay = getIntent().getBooleanExtra("is_sign_day", false);
		signDayValue = getIntent().getIntExtra("sign_day_value", 0);
        // The parsed map is kept in the field because onSignLoaded re-renders from it with the new
        // day count.
        signDayMap = JsonUtils.parseJson(signDayJson);
        renderSignDays(signDayMap, signDay);
		// Rewards are shown after integer division by 60, so a value of 150 appears as +2; when
		// the language is "arb" the plus sign goes after the number instead.
		if (isSignDay) {
			if(ConfigManager.getSystemLanguage().equals("arb")){
				checkinButton.setText(signDayValue/60+"+");
			}else{
				checkinButton.setText("+"+signDayValue/60);
			}
			checkinButton.setEnabled(false);
			checkinButton.setTextColor(getResources().getColor(R.color.text_color_t6));
		}else {
			checkinButton.setText(getResources().getString(R.string.checkin_btn_checkin));
			checkinButton.setEnabled(true);
			checkinButton.setTextColor(getResources().getColor(R.color.text_color_t1));
		}
		signDayText.setText(String.valueOf(signDay));
        if (VipStatus.isFreeUser()) {
            fbAdView.loadAd();
        }
	}

	/**
	 * Rebuilds the row from scratch, so calling it again after a check-in replaces every cell
	 * rather than adding more.
	 */
	private void renderSignDays(Map<String, Object> signDayMap, int signDay) {
		signContainer.removeAllViews();
		Map<String, Object> sortedMap = null;
		if (signDayMap != null && !signDayMap.isEmpty()){
			// Keys are sorted as integers, not strings, so "10" comes after "9"; a key that is not
			// a number makes Integer.valueOf throw.
			sortedMap = new TreeMap<String, Object>(new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					return Integer.valueOf(lhs).compareTo(Integer.valueOf(rhs));
				}
			});
			sortedMap.putAll(signDayMap);
		}
		// Nothing to lay out without sign-in data
		if (sortedMap == null) {
			return;
		}
		// dataSize is at least 1 here, because sortedMap is only built from a non-empty map, so
		// the divisions below cannot divide by zero.
		int dataSize = sortedMap.size();
		int screenWidth = DisplayUtil.getScreenWidth();
		int totalWidth = screenWidth/dataSize;
		// Side padding is about a third of one equal share, and the rest is split evenly. For
		// example, with a 1080 px screen and 7 days, totalWidth is 154, padding 51, realtotalWidth
		// 978 and itemWidth 139.
		int padding = (totalWidth+1)/3;
		int realtotalWidth = screenWidth - padding*2;
		int itemWidth = realtotalWidth/dataSize;
		
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(56));  
		lparam.setMargins(padding, DisplayUtil.dp2px(18), padding, 0);
		signContainer.setLayoutParams(lparam);
		Iterator<Map.Entry<String, Object>> iterator = sortedMap.entrySet().iterator();
		int index = 0;
		String systemLanguage = ConfigManager.getSystemLanguage();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> next = iterator.next();
			int day = NumberUtils.toInt(next.getKey());
			String signValue = String.valueOf(next.getValue());
			View childView = View.inflate(this, R.layout.item_vip_sign, null);
			RelativeLayout rl_main = (RelativeLayout) childView.findViewById(R.id.rl_main);
			View tv_left = childView.findViewById(R.id.tv_left);
			View tv_right = childView.findViewById(R.id.tv_right);
			TextView tv_sign_value = (TextView) childView.findViewById(R.id.tv_sign_value);
			ImageView iv_sel = (ImageView) childView.findViewById(R.id.iv_sel);
			TextView tv_day = (TextView) childView.findViewById(R.id.tv_day);
			
			LinearLayout.LayoutParams mainLparam = (LinearLayout.LayoutParams)rl_main.getLayoutParams();
			mainLparam.width = itemWidth;
			mainLparam.height = DisplayUtil.dp2px(41);
			rl_main.setLayoutParams(mainLparam);
			
			RelativeLayout.LayoutParams rparam1 = (RelativeLayout.LayoutParams)tv_left.getLayoutParams();
			rparam1.width = itemWidth/2;
			tv_left.setLayoutParams(rparam1);
			// The first and last cells hide their outer connector half, and the side hidden swaps
			// when the language is "arb". With a single entry, both halves end up hidden.
			if (index == 0) {
				if(systemLanguage.equals("arb")){
					tv_right.setVisibility(View.GONE);
				}else {
					tv_left.setVisibility(View.GONE);
				}
			}
			
			RelativeLayout.LayoutParams rparam2 = (RelativeLayout.LayoutParams)tv_right.getLayoutParams();
			rparam2.width = itemWidth/2;
			tv_right.setLayoutParams(rparam2);
			if (index == dataSize-1) {
				if(systemLanguage.equals("arb")){
					tv_left.setVisibility(View.GONE);
				}else {
					tv_right.setVisibility(View.GONE);
				}
			}
			
			// Days up to signDay count as claimed. With signDay 3 and days 1 to 7, days 1 to 3
			// show the check mark with empty, disabled text, and days 4 to 7 show their reward.
			if (signDay >=  day) {
				tv_left.setEnabled(false);
				tv_right.setEnabled(false);
				iv_sel.setVisibility(View.VISIBLE);
				tv_sign_value.setText("");
				tv_sign_value.setEnabled(false);
				tv_day.setEnabled(false);
			}else {
				tv_left.setEnabled(true);
				tv_right.setEnabled(true);
				iv_sel.setVisibility(View.GONE);
				if(systemLanguage.equals("arb")){
					tv_sign_value.setText(signValue+"+");
				}else{
					tv_sign_value.setText("+"+signValue);
				}
				tv_sign_value.setEnabled(true);
				tv_day.setEnabled(true);
			}
			tv_day.setText(day+"d");
			signContainer.addView(childView);
			index++;
		}
	}
	
	/**
	 * Both the back key and the up button leave through here, so the caller always gets RESULT_OK
	 * with the current day count, even if no check-in happened.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("sign_day", signDay);
		intent.putExtra("sign_value", signValue);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_title_bar_up) {
			finishWithResult();
		} else if (v.getId() == R.id.tv_checkin) {
			// Without a network the request is not sent and no waiting indicator is shown.
			if(!DeviceUtil.isNetworkConnected(VipEveryDaySignActivity.this)){
				ToastManager.show(VipEveryDaySignActivity.this,
						VipEveryDaySignActivity.this.getResources()
								.getString(R.string.announcement_network_txt));
				return;
			}
			this.showWaiting(R.string.msg_waiting, true);
		    // The cast holds because createPresenter returns a VipSignPresenter.
		    VipSignPresenter presenter = (VipSignPresenter) getPresenter();
		    // Any exception from fetching the VPN state module or starting the sign request is
		    // reported as error -1 through the same failure callback the presenter uses.
		    try {
                CoreHolder.getInstance().getVpnStateModule();
                presenter.vipSign();
            } catch (Exception e) {
                if (presenter.view != null) {
                    presenter.view.onSignFailed(-1);
                }
            }
		}
	}

	/**
	 * 广告加载监听
	 */
	AdListener fbAdListener = new AdListener() {
		@Override
		public void onError(Ad ad, AdError error) {
			try {
				if (fbAdView != null) {
					fbAdView.setVisibility(View.GONE);
				}
				adContainer.removeView(fbAdView);
				adContainer.setVisibility(View.GONE);
				// On a Facebook failure the container is hidden and a Google banner takes its
				// place; the container only reappears when that banner loads.
				adView = new AdView(VipEveryDaySignActivity.this);
				// The ad unit resource chosen depends on LogConfig.verbose.
				if (!LogConfig.verbose) {
					adView.setAdUnitId(VipEveryDaySignActivity.this.getResources().getString(R.string.google_ad_id_banner));
				} else {
					adView.setAdUnitId(VipEveryDaySignActivity.this.getResources().getString(R.string.google_ad_id_banner_r));
				}
				adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
				adView.setAdListener(googleAdListener);
				adContainer.addView(adView);
				AdRequest.Builder builder = new AdRequest.Builder();
				AdRequest adRequest = builder.build();
				adView.loadAd(adRequest);
			} catch (Exception e) {
			}
		}

		@Override
		public void onAdLoaded(Ad arg0) {
			try {
				if (fbAdView != null) {
					// The container slides up over 500 ms only if it was hidden, so a repeated
					// load does not replay the animation.
					if (adContainer.getVisibility() == View.GONE) {
						AnimationShowUtils.showSlideUp(adContainer, 500L);
					}
					fbAdView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
		}

	};

	com.google.android.gms.ads.AdListener googleAdListener = new com.google.android.gms.ads.AdListener() {

		@Override
		public void onAdClosed() {

		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			try {
				// Any running slide-up animation is cleared before the container is hidden.
				adContainer.clearAnimation();
				adContainer.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}

		@Override
		public void onAdLeftApplication() {
		}

		@Override
		public void onAdOpened() {
		}

		@Override
		public void onAdLoaded() {
			try {
				if (adContainer.getVisibility() == View.GONE) {
					AnimationShowUtils.showSlideUp(adContainer, 500L);
				}
			} catch (Exception e) {
			}
		}

	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The Facebook view is destroyed after the base class teardown, and a failure here is
			// only logged.
			if (fbAdView != null) {
				fbAdView.destroy();
			}
		} catch (Exception e) {
			Logger.linkLog("VpnServerConnectStopActivity onDestroy e = "+e.getMessage());
		}
	}

	@Override
	protected final Presenter createPresenter() {
		return new VipSignPresenter(this, this);
	}

    @Override
    public final void onSignLoaded(VipSign vipSign) {
        StatAgent.getInstance().onEvent("C00000008");
        // Called with false here and in onSignFailed, after onClick started showWaiting.
        showProgressDialog("", false);
        renderSignDays(signDayMap, vipSign.getSign_day());
        signDay = vipSign.getSign_day();
        signValue = String.valueOf(vipSign.getGet_time()/60);
        ToastUtils.showTextToast(getResources().getString(R.string.tips_txt_tips));
        checkinButton.setEnabled(false);
        if (ConfigManager.getSystemLanguage().equals("arb")) {
            checkinButton.setText(vipSign.getGet_time()/60 +"+");
        } else {
            checkinButton.setText("+"+vipSign.getGet_time()/60);
        }
        checkinButton.setTextColor(getResources().getColor(R.color.text_color_t6));
        signDayText.setText(String.valueOf(signDay));
    }

    @Override
    public final void onSignFailed(int error) {
        // The button is left enabled, so the user can tap check-in again.
        showProgressDialog("", false);
        ToastUtils.showTextToast(ErrorMessages.getErrorText(error));
    }
}
