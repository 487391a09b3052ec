/*
 * Shows connection details after a VPN session stops. The server and connection data arrive as
 * intent extras, and the presenter from createPresenter fetches the stop info. Then onStopInfo
 * fills the elapsed and remaining minutes, or onStopError sends an exception report.
 * stopResultCode links the reply to a five-second timer that shows a tip unless a successful reply
 * came first. Free users get a Facebook banner; when it fails, the ad container switches to a
 * Google banner, and the container slides into view only once a banner loads.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syvitia.app.framework.util.DateUtils;
import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.syvitia.app.framework.wl.b.Presenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.imageshow.ImageShow;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.DisplayUtil;
import com.syvitia.util.LogConfig;
import com.syvitia.util.Logger;
import com.pelrabex.android.vpnova.AppInitializer;
import com.pelrabex.android.vpnova.presenter.VipStatus;
import com.pelrabex.android.vpnova.ui.main.MainPrActivity;
import com.pelrabex.android.vpnova.ui.vpnconnect.presenter.VpnStopPresenter;
import com.pelrabex.android.vpnova.ui.vpnconnect.view.VpnStopContract;
import com.pelrabex.android.vpnova.ui.widget.AnimationShowUtils;
import com.pelrabex.android.vpnova.ui.widget.ToastManager;
import com.pelrabex.vpn.core.module.vpnconnect.model.VpnServerStopInfo;
import com.pelrabex.vpn.core.report.ClickReport;
import com.pelrabex.vpn.core.report.ExceptionReport;
import com.pelrabex.vpn.core.util.NumberUtils;
import com.pelrabex.vpn.core.util.VpnKeyUtils;
import com.vpnova.pro.android.R;

public class VpnServerConnectStopActivity extends BaseActivity implements VpnStopContract.StopCallback {
	private final String TAG = VpnServerConnectStopActivity.class.getSimpleName();
	
	private TextView connectNameText;
	private TextView connectTimeText;
	private TextView surplusTimeText;
	
	private TextView connectTimeMemoText;
	private TextView surplusTimeMemoText;
	
	private ImageView countryIcon;
	private ImageView hexIcon; 
	private com.facebook.ads.AdView facebookAdView;
	private AdView googleAdView;
	private LinearLayout adContainer;
	
	private int serverId;
	private String serverCode;
	private String serverName;
	private String serverIconUrl;
	private int serverArea;
	private int eventId;
	
	private int connectType;
	private int connectPort;
	private String connectIp;
	/**
	 * Stays -1 until onStopInfo runs; onStopError leaves it unchanged.
	 */
	int stopResultCode = -1;
	
	/**
	 * onCreate reads these extras back under the same keys; missing ones fall back to 0, to -1 for
	 * area, or to null.
	 */
	public static void start(Activity activity, int serverid, String code, int area, String serverName,
			String serverIconUrl, int stype, String connectIp, int connectPort, int eventId) {
		Intent intent = new Intent();
		intent.setClass(activity, VpnServerConnectStopActivity.class);
		intent.putExtra("vpn_serverid", serverid);
		intent.putExtra("vpn_eventid", eventId);
		
		intent.putExtra("vpn_code", code);
		intent.putExtra("vpn_area", area);
		intent.putExtra("vpn_servername", serverName);
		intent.putExtra("vpn_servericon", serverIconUrl);
		
		intent.putExtra("vpn_connect_type", stype);
		intent.putExtra("vpn_connect_ip", connectIp);
		intent.putExtra("vpn_connect_port", connectPort);
		
		activity.startActivity(intent); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vpn_connect_over);

		setTitle(R.string.connectiondetails_title_bar_top);
		titleBar.setBackClickFinish(this);

		Typeface fontface = Typeface.createFromAsset(getAssets(), "font/dinot_cond.ttf");
		connectNameText = (TextView) findViewById(R.id.tv_connect_name);
		connectTimeText = (TextView) findViewById(R.id.tv_connect_time);
		connectTimeText.setTypeface(fontface);
		
		surplusTimeText = (TextView) findViewById(R.id.tv_connect_surplus_time);
		surplusTimeText.setTypeface(fontface);

		countryIcon = (ImageView) findViewById(R.id.iv_vpn);
		connectTimeMemoText = (TextView) findViewById(R.id.tv_connect_time_memo);
		surplusTimeMemoText = (TextView) findViewById(R.id.tv_connect_surplus_time_memo);

		connectTimeMemoText.setText(getResources().getString(R.string.connectiondetails_txt_elapsedtime) + "(min)");
		surplusTimeMemoText.setText(getResources().getString(R.string.connectiondetails_txt_timeleft) + "(min)");

		hexIcon = (ImageView) findViewById(R.id.iv_hxd);
		// The image fills the screen width less 54dp, at a 2.03 width-to-height ratio. Example: a
		// 1080px screen where 54dp is 162px gives 918px wide and 918 / 2.03 = 452px high.
		int srcHxvWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(24f + 30f);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hexIcon.getLayoutParams();
		params.width = srcHxvWidth;
		params.height = (int) (srcHxvWidth / 2.03);

		adContainer = (LinearLayout) findViewById(R.id.ll_adview);

		
      // The Facebook banner is created and added for every user, but loadAd later in onCreate runs
      // only for free users.
      facebookAdView = new com.facebook.ads.AdView(this, getResources().getString(R.string.fb_ad_id_banner_stopvpn_r), AdSize.BANNER_HEIGHT_50);
      facebookAdView.setAdListener(facebookAdListener);
      adContainer.addView(facebookAdView);

		adEnabled = VipStatus.isFreeUser();
		StatAgent.getInstance().onEvent(new ClickReport("A00000037"));

		serverId = getIntent().getIntExtra("vpn_serverid", 0);
		

		// A missing event id stays 0, which makes onStopError report an empty event field.
		eventId = getIntent().getIntExtra("vpn_eventid", 0);
		
		serverCode = getIntent().getStringExtra("vpn_code");
		serverArea = getIntent().getIntExtra("vpn_area", -1);
		serverName = getIntent().getStringExtra("vpn_servername");
		serverIconUrl = getIntent().getStringExtra("vpn_servericon");

		connectType = getIntent().getIntExtra("vpn_connect_type", 0);
		connectPort = getIntent().getIntExtra("vpn_connect_port", 0);
		connectIp = getIntent().getStringExtra("vpn_connect_ip");

		ImageShow.getInstance().displayImageByRound(this, serverIconUrl, countryIcon,
				7, R.drawable.ic_def_country);
		
		// The cast relies on createPresenter below returning a VpnStopPresenter. Replies arrive
		// in onStopInfo or onStopError.
		VpnStopContract stopPresenter = (VpnStopContract) this.getPresenter();
		// Only these four values go into the request. connectType, connectIp, connectPort and
		// serverId are kept for the display and for onStopError's report.
		stopPresenter.requestStopInfo(eventId, serverCode, serverArea, serverName);
		
		if (VipStatus.isFreeUser()) {
			facebookAdView.loadAd();
		}
		connectNameText.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Shows the tip if no successful stop info arrived within 5000 ms. A nonzero code,
				// an error or no reply at all each leave stopResultCode different from 0.
				if (stopResultCode != 0) {
					ToastUtils.showShortResToast(R.string.connectiondetails_txt_tips);
				}
			}
		}, 5000);
		
	}
	
	AdListener facebookAdListener = new AdListener() {

		@Override
		public void onAdLoaded(Ad paramAd) {
			try {
				if (facebookAdView != null) {
					// The container is only slid up when hidden, so a second load does not replay
					// the animation.
					if (adContainer.getVisibility() == View.GONE) {
						AnimationShowUtils.showSlideUp(adContainer, 500);
					}
					facebookAdView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
		}

		// Falls back to a Google banner when the Facebook banner fails to load.
		@Override
		public void onError(Ad paramAd, AdError paramAdError) {
			try {
				if (facebookAdView != null) {
					facebookAdView.setVisibility(View.GONE);
				}
				// Removing the failed Facebook view and hiding the container keeps empty space off
				// screen until the Google banner loads.
				adContainer.removeView(facebookAdView);
				adContainer.setVisibility(View.GONE);
				googleAdView = new com.google.android.gms.ads.AdView(VpnServerConnectStopActivity.this);
				// A non-verbose log setting uses the plain ad unit id; a verbose one uses the _r
				// id.
				if (!LogConfig.verbose) {
					googleAdView.setAdUnitId(getResources().getString(R.string.google_ad_id_banner_stopvpn));
				} else {
					googleAdView.setAdUnitId(getResources().getString(R.string.google_ad_id_banner_stopvpn_r));
				}
				googleAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
				googleAdView.setAdListener(googleAdListener);
				adContainer.addView(googleAdView);
				AdRequest adRequest = new AdRequest.Builder().build();
				googleAdView.loadAd(adRequest);
			} catch (Exception e) {
			}
		}
	};
	
	com.google.android.gms.ads.AdListener googleAdListener = new com.google.android.gms.ads.AdListener() {
		@Override
		public void onAdLoaded() {
			// This is the only place the container reappears after the Facebook failure hid it.
			if (adContainer.getVisibility() == View.GONE) {
				AnimationShowUtils.showSlideUp(adContainer, 500);
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			try {
				// clearAnimation stops any running slide-up before the container is hidden.
				adContainer.clearAnimation();
				adContainer.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}

		@Override
		public void onAdOpened() {
		}

		@Override
		public void onAdLeftApplication() {
		}

		@Override
		public void onAdClosed() {
		}
	};

	@SuppressWarnings("unused")
	@Override
	public final void onStopInfo(int stopResult, VpnServerStopInfo entity) {
		
		StatAgent.getInstance().onEvent(new ClickReport("A00000038"));

		// Stored before any check, so a null entity with code 0 still counts as success for the
		// delayed tip.
		stopResultCode = stopResult;
		if (stopResult  == 0) {
			if (entity == null) {
				return;
			}
			int connectTime = NumberUtils.toInt(entity.getTimeSpanUsed());

			// Time values are divided by 60 for the (min) label, with a nonzero value up to 60
			// shown as 1. Example: 45 shows 1, 125 shows 2, and 0 shows 0.
			if(connectTime>0&&connectTime<=60){
				connectTimeText.setText("1");
			}else{
				connectTimeText.setText(String.valueOf(connectTime/60));
			}
			String title = "";
			String surplusTimeMemoStr = "";
			// connectType 4 is the SVIP line. Its remaining time is shown by DateUtils.formatDay,
			// and the label switches to svip_txt_time, replacing the (min) memo.
			if (connectType == 4) {
				title = getResources().getString(R.string.index_btn_svipline) + ": ";
				surplusTimeMemoStr =  ""
						+ DateUtils.formatDay(NumberUtils.toInt(entity.getTimeSpanRemain()) );
				
				surplusTimeMemoText.setText(getResources().getString(R.string.svip_txt_time));
			} else {
				title = getResources().getString(R.string.index_btn_freeline) + ": ";
				surplusTimeMemoStr = "";
				// Same rounding as elapsed time: 30 shows 1, and larger values go through
				// formatNumber after dividing by 60.
				if(entity.getTimeSpanRemain()>0&&entity.getTimeSpanRemain()<=60){
					surplusTimeMemoStr = surplusTimeMemoStr  + "1";
				}else{
					surplusTimeMemoStr = surplusTimeMemoStr
							+ NumberUtils.formatNumber(entity.getTimeSpanRemain()/60);
				}
			}
			
			connectNameText.setText(title + this.serverName);
			surplusTimeText.setText(surplusTimeMemoStr);
		} else {
			// ErrorMessages maps the nonzero code to the text shown in the toast.
			ToastManager.show(this, ErrorMessages.getErrorText(stopResult));
		}
	}

	@Override
	public final void onStopError(int stopResult) {
		StatAgent.getInstance().onEvent(new ClickReport("A00000039"));

		// The report records the connection details from the extras and IPFail or DomainFail
		// depending on MainPrActivity.isBakUrl. It includes the event id only when it is positive.
		StatAgent.getInstance().onEvent(
				new ExceptionReport(this, "A00000039", connectType, String.valueOf(serverId),
						serverCode, String.valueOf(serverArea), connectIp, String.valueOf(connectPort),
						MainPrActivity.isBakUrl ? "IPFail" : "DomainFail", "1",
						VpnKeyUtils.getStartVpnKey(), eventId > 0 ? String.valueOf(eventId) : ""));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Exceptions while destroying the banner are logged, not rethrown.
		try {
	    	if(facebookAdView != null) {
	    			facebookAdView.destroy();
	    	}
	    } catch (Exception e) {
	    	Logger.linkLog("VpnServerConnectStopActivity onDestroy e = " + e.getMessage());
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen under the name serverStopPage each time it resumes.
		AppInitializer.sendScreenView("serverStopPage");
	}
	@Override
	protected final Presenter createPresenter() {
		return new VpnStopPresenter(this);
	}

}
