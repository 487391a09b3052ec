/*
 * Shows the VIP screen: the remaining-time balance, the paid plans, the privilege strip and the
 * list of earn-time tasks. It talks to VipPresenter through the callback built in createPresenter;
 * the presenter holds the running totals in seconds, and this fragment adds to them directly after
 * sign-in and rewarded-ad results. Purchases go through IabHelper: setup in onViewCreated, then an
 * inventory query that resubmits subscriptions and consumes other items, while the pay button
 * starts the purchase flow. Ad tasks run a one-second countdown through Handler messages 888 and
 * 999. The countdown end times are saved in ConfigManager under user-prefixed keys in onDestroy
 * and resumed once the task list reloads.
 */
package com.pelrabex.android.vpnova.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.utils.IabHelper;
import com.android.vending.billing.utils.IabResult;
import com.android.vending.billing.utils.Inventory;
import com.android.vending.billing.utils.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.syvitia.app.common.ApiUrls;
import com.syvitia.app.framework.util.DateUtils;
import com.syvitia.app.framework.util.DialogUtils;
import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.syvitia.app.framework.wl.b.Presenter;
import com.syvitia.app.framework.wl.ui.BaseFragment;
import com.syvitia.app.framework.wl.ui.widget.riseNumber.RiseNumberTextView;
import com.syvitia.imageshow.ImageShow;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.DisplayUtil;
import com.syvitia.util.Logger;
import com.syvitia.widget.PressedImageButton;
import com.pelrabex.android.vpnova.tracking.AppsFlyerTracker;
import com.pelrabex.android.vpnova.model.VipPrivilegeBean;
import com.pelrabex.android.vpnova.ui.browser.BrowserWebPayActivity;
import com.pelrabex.android.vpnova.ui.login.LoginActivity;
import com.pelrabex.android.vpnova.ui.setting.adapter.VipPlanAdapter;
import com.pelrabex.android.vpnova.ui.setting.adapter.VipPrivilegeAdapter;
import com.pelrabex.android.vpnova.ui.setting.adapter.VipTaskAdapter;
import com.pelrabex.android.vpnova.ui.setting.contract.VipView;
import com.pelrabex.android.vpnova.ui.setting.presenter.VipPresenter;
import com.pelrabex.android.vpnova.ui.widget.MyRecyclerView;
import com.pelrabex.android.vpnova.ui.widget.ToastManager;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.util.JsonUtils;
import com.pelrabex.vpn.core.util.NumberUtils;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.model.Config;
import com.pelrabex.vpn.core.module.vpnconnect.model.Receipt;
import com.pelrabex.vpn.core.module.vpnconnect.model.SVipPayInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipSummary;
import com.pelrabex.vpn.core.result.ResultCode;
import com.vpnova.pro.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipMainInfoFragment extends BaseFragment implements View.OnClickListener {

	private final String TAG = "VipMainInfoFragment";

	NestedScrollView menuScrollView;
	TextView vipBuyText;

	ImageView vipLevelIcon;
	RiseNumberTextView remainTimeText;
	private TextView remainTxt;
	TextView todayTimeText;
	TextView expiredTimeText;
	private TextView vipGoButton;
	private PressedImageButton vipBgButton;

	TextView payButton;
	TextView payMemo;

	RecyclerView recyclerView;
	private MyRecyclerView privilegeRecycler;
	RecyclerView payRecycler;

	private VipPrivilegeAdapter privilegeAdapter;
	VipPlanAdapter payAdapter;
	private LinearLayoutManager privilegeLayoutManager;
	private LinearLayoutManager payLayoutManager;
	private LinearLayoutManager linearLayoutManager;
	VipTaskAdapter taskAdapter;

	AccountInfo account;
	String userId = "";
	SVipPayInfo vipPayInfo;

	/**
	 * Absolute end time in ms of the click-ad cooldown. Each handler tick rewrites it as now plus
	 * the remaining ms, and onDestroy persists it when it is positive.
	 */
	private long clickAdLastTime = 0l;
	private long videoAdLastTime = 0l;
	TextView videoAdButton;
	TextView clickAdButton;

	/**
	 * Stays null when Google Play services are unavailable, so every use past setup is guarded by
	 * billingReady or a null check.
	 */
	IabHelper iabHelper;
	/**
	 * Set only after setup succeeds; the pay button shows a failure dialog instead of launching a
	 * purchase until then.
	 */
	boolean billingReady = false;
	
	/**
	 * Read from the fragment arguments; it makes the first task-list load scroll to the bottom
	 * once, then is cleared.
	 */
	boolean gotoVipTask = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View view = inflater.inflate(R.layout.layout_vipmain, container, false);
		Bundle bundle = getArguments();
		// The argument is unboxed from a Boolean, so the bundle must carry this key.
		gotoVipTask = (Boolean) bundle.get("is_goto_vip_task");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		menuScrollView = (NestedScrollView) view.findViewById(R.id.ll_menu_view);
		vipBuyText = (TextView) view.findViewById(R.id.tv_vipbuy);
		view.findViewById(R.id.tv_instructions).setOnClickListener(this);
		view.findViewById(R.id.ll_more_privilege).setOnClickListener(this);
		vipLevelIcon = (ImageView) view.findViewById(R.id.iv_vip_lv);
		remainTimeText = (RiseNumberTextView) view.findViewById(R.id.tv_remain_time);
		remainTxt = (TextView) view.findViewById(R.id.tv_remain_txt);
		todayTimeText = (TextView) view.findViewById(R.id.tv_today_time);
		expiredTimeText = (TextView) view.findViewById(R.id.tv_expired_time);
		vipGoButton = (TextView) view.findViewById(R.id.tv_vip_go);
		vipGoButton.setOnClickListener(this);
		vipBgButton = (PressedImageButton) view.findViewById(R.id.iv_vip_bg);
		payButton = (TextView) view.findViewById(R.id.tv_pay);
		payButton.setOnClickListener(this);
		payMemo = (TextView) view.findViewById(R.id.tv_pay_memo);
		ImageShow.getInstance().displayImageByRound(getActiveActivity(), R.drawable.menu_vpn_vip_new_bg, vipBgButton, 16, -1);

		// privilege
		privilegeRecycler = (MyRecyclerView) view.findViewById(R.id.recycler_privilege_view);
		privilegeLayoutManager = new LinearLayoutManager(getActiveActivity());
		privilegeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		privilegeRecycler.setLayoutManager(privilegeLayoutManager);
		privilegeAdapter = new VipPrivilegeAdapter(getActiveActivity());
		// Four privilege items fill the screen width after 36dp of margins are taken off.
		privilegeAdapter.itemWidth = (int) ((DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(36f)) / 4);
		privilegeRecycler.setAdapter(privilegeAdapter);

		privilegeAdapter.listener = new VipPrivilegeAdapter.PrivilegeClickListener() {
			@Override
			public void onPrivilegeClick(VipPrivilegeBean info) {
				if (!DeviceUtil.isNetworkConnected(getActiveActivity())) {
					ToastManager.show(getActiveActivity(), getResources().getString(R.string.announcement_network_txt));
					return;
				}
				StatAgent.getInstance().onEvent("C00000017");
				String url = ApiUrls.serverBaseUrl + "/html/" + ConfigManager.getLanguageOrDefault() + "/vip_andriod_intro.html";
				BrowserWebPayActivity.start(getActiveActivity(), "", url, false, true);
			}
		};

		// pay
		payRecycler = (RecyclerView) view.findViewById(R.id.recycler_pay_view);
		// Adds 4dp on the inner sides of each plan card, so adjacent cards end up 8dp apart (see
		// SpaceItemDecoration).
		payRecycler.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dp2px(4f)));
		// The user cannot scroll the plan row; the cards are sized so that three fit.
		payLayoutManager = new LinearLayoutManager(getActiveActivity(), LinearLayoutManager.HORIZONTAL, false) {
			@Override
			public boolean canScrollHorizontally() {
				return false;
			}
		};
		payLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		payRecycler.setLayoutManager(payLayoutManager);
		payAdapter = new VipPlanAdapter(getActiveActivity());
		// Three plan cards share the screen width minus 56dp.
		payAdapter.itemWidth = (int) ((DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(56f)) / 3);
		payRecycler.setAdapter(payAdapter);		
		payAdapter.listener = new VipPlanAdapter.PlanClickListener() {
			@Override
			public void onPlanClick(SVipPayInfo info) {
				// The tapped plan becomes the one the pay button acts on. Types 1 and 2 are sold
				// plans; any other type is a free claim that only scrolls down to the tasks.
				vipPayInfo = info;
				if (info.getType()==1){
					payMemo.setText(getResources().getString(R.string.vip1_txt_benefits));
					payButton.setText(getResources().getString(R.string.svip_btn_buy));
				}else if(info.getType()==2){
					payMemo.setText(getResources().getString(R.string.vip2_txt_benefits));
					payButton.setText(getResources().getString(R.string.svip_btn_buy));
				}else{
					payMemo.setText(getResources().getString(R.string.vip_txt_benefits));
					payButton.setText(getResources().getString(R.string.vip_btn_claim));
				}
			}
		};

		// task
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		linearLayoutManager = new LinearLayoutManager(getActiveActivity()) {
			@Override
			public RecyclerView.LayoutParams generateDefaultLayoutParams() {
				return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		};
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		taskAdapter = new VipTaskAdapter(getActiveActivity());
		recyclerView.setAdapter(taskAdapter);
		taskAdapter.listener = new VipTaskAdapter.TaskClickListener() {
			@Override
			public void onTaskClick(Config info) {
				// Tasks need a logged-in account; a guest is sent to login first.
				if (account == null) {
					LoginActivity.launch(getActiveActivity());
					return;
				}
				// A task whose config is not clickable only shows a tip.
				if (!info.getIsclick()){
					ToastUtils.showTextToast(getResources().getString(R.string.offer_txt_tips));
					return;
				}
				if (!DeviceUtil.isNetworkConnected(getActiveActivity())) {
					ToastManager.show(getActiveActivity(), getResources().getString(R.string.announcement_network_txt));
					return;
				}
				String key = info.getKey();
				if ("sign".equals(key)) {
					VipPresenter presenter = (VipPresenter) getPresenter();
					Map<String, Object> signConfig = presenter.signConfig;
					// Signing is skipped silently until the presenter has loaded a non-empty sign
					// config.
					if (signConfig == null || signConfig.size() <= 0) {
						return;
					}
					StatAgent.getInstance().onEvent("C00000003");
					String signConfigJson = JsonUtils.toJson(signConfig);
					// The request code 789 pairs with the sign branch in onActivityResult. The
					// last flag passes whether the presenter already recorded a sign-in today.
					VipEveryDaySignActivity.start(VipMainInfoFragment.this, signConfigJson, presenter.signDay, presenter.signToday > 0, presenter.signToday, 789);
				}else if ("invite_friend".equals(key)){
					StatAgent.getInstance().onEvent("C00000004");
					VipInviteActivity.startFromFragment(VipMainInfoFragment.this);
				}else if ("input_code".equals(key)){
					StatAgent.getInstance().onEvent("C00000005");
					VipInviteCodeActivity.startForResult(VipMainInfoFragment.this, 987);
				}else if ("click".equals(key)){
					StatAgent.getInstance().onEvent("C00000006");
					// The adapter's current button is remembered before the ad opens, so the
					// result and the EventBus handlers can update that same view.
					clickAdButton = taskAdapter.clickButton;
					RewardedAdActivity.start(VipMainInfoFragment.this, "click", 222);
				}else if ("view".equals(key)){
					StatAgent.getInstance().onEvent("C00000007");
					videoAdButton = taskAdapter.viewButton;
					RewardedAdActivity.start(VipMainInfoFragment.this, "view", 222);
				}
			}
		};
		
		// iab
		int googleServiceAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActiveActivity());
		if (googleServiceAvailable == ConnectionResult.SUCCESS) {
			iabHelper = new IabHelper(getActiveActivity(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApGHTHgdDDdl0rOEtWQveF+G9jQ58yaa5Iuz4428KsEUNWJJrIwBNeAUW8kqJR0EIQT8biFOtuBDtfAkZmsjYh0xLMyRj0q/VUTmtpkeL/SyC7qKPuga+gfj8JrhIHY0yQ8hRPTH0eizPsMwGceuDaFKhgsReamsz8ld9i+/dKFAq2dB3kFNZ5es0pdhbxqwGBFqOdwkxgrfYD6hdtPj9s5wVy+9E5LiiCBUBGx6ESxTIuuebPVlft9mQdsyAOBJ8BgMBZ68MeG2E75PoHnDVGB3s3/mJODKksXnExE3d5JB3c3YcjljDSdScOrld+VMzJSc6XnEa25kH8cRVxsRvfwIDAQAB");
			iabHelper.enableDebugLogging(true);
			Logger.errorLog(TAG, "Purchase Starting setup.");
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Logger.errorLog(TAG, "Purchase Setup finished.");
					if (!result.isSuccess()) {
						return;
					}
					// Guards against the helper having been disposed by onDestroy before setup
					// finished.
					if (iabHelper == null)
						return;
					billingReady = true;
					Logger.errorLog(TAG, "Purchase Setup successful. Querying inventory.");
					Logger.errorLog(TAG, "Purchase Query inventory start");
					try {
						// Querying inventory at startup lets subscriptions bought earlier be sent
						// to the server again and leftover items be consumed.
						iabHelper.queryInventoryAsync(queryInventoryListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						Logger.errorLog(TAG, " Purchase Query inventory IabAsyncInProgressException ：" + e.getMessage());
					}
				}
			});
		} else {
			if (GooglePlayServicesUtil.isUserRecoverableError(googleServiceAvailable)) {
				GooglePlayServicesUtil.getErrorDialog(googleServiceAvailable, getActiveActivity(), 0).show();
			}			
		}
		
		// Loads the data before registering for events; RESULT_100 and RESULT_101 call refreshData
		// again later.
		refreshData();
		// The view can be made again while the fragment lives on, and onDestroy unregisters once.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
	}

	/**
	 * Resets the balance to 0 and caches the account and user id, then asks the presenter to
	 * reload the summary and plans. Those arrive later through the callback; privileges are copied
	 * in at once. userId prefixes every ConfigManager key used for ad counters, so it stays empty
	 * for a guest.
	 */
	private void refreshData() {		
		remainTxt.setText(getResources().getString(R.string.earn_txt_left) + "(min)");
		account = ((VipPresenter) getPresenter()).getAccount();
		remainTimeText.setText("0");

		if (account == null) {
			todayTimeText.setText(getResources().getString(R.string.earn_txt_today_earn) + " " + "0");
		} else {
			userId = account.getUserId();			
		}
		
		((VipPresenter) getPresenter()).loadVipSummary(true);
		((VipPresenter) getPresenter()).loadSvipOptions();
		List<VipPrivilegeBean> privileges = ((VipPresenter) getPresenter()).getPrivilegeData();
		privilegeAdapter.items.clear();
		privilegeAdapter.items.addAll(privileges);
		privilegeAdapter.notifyDataSetChanged();
	}

	/**
	 * The input is in minutes. Above 100,000,000 it shows the count of hundred-millions plus "B",
	 * for example 250,000,000 gives "2B".
	 */
	final void setRemainTime(int remainTime){
		if(remainTime > 100000000) {
			int b = remainTime/100000000;
			remainTimeText.setText(b + "B");
		}else {
			// count up from zero to the given value as an integer
			remainTimeText.fromNumber = 0.0F;
			remainTimeText.number = remainTime;
			remainTimeText.numberType = 1;
			remainTimeText.duration = 1000L;
			remainTimeText.start();
		}
	}

	@Override
	public void onClick(View v) {
		// The "go" button and the free plan both scroll to the bottom, where the tasks are. The
		// scroll is posted so it runs after the pending layout.
		if (v.getId() == R.id.tv_vip_go) {
			menuScrollView.post(new Runnable() {
				@Override
				public void run() {
					menuScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
				}
			});
		}else if (v.getId() == R.id.ll_more_privilege) {
			if (!DeviceUtil.isNetworkConnected(getActiveActivity())) {
				ToastManager.show(getActiveActivity(), getResources().getString(R.string.announcement_network_txt));
				return;
			}
			StatAgent.getInstance().onEvent("C00000017");
			String url = ApiUrls.serverBaseUrl + "/html/" + ConfigManager.getLanguageOrDefault() + "/vip_andriod_intro.html";
			BrowserWebPayActivity.start(getActiveActivity(), "", url, false, true);
		}else if (v.getId() == R.id.tv_instructions) {
			// Takes today's midnight in GMT and formats it in the device's zone, so the tip shows
			// the local time of the daily reset. A device at UTC+8 shows 08:00:00; milliseconds
			// are not cleared, which the HH:mm:ss format hides.
			TimeZone tz = TimeZone.getDefault();
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			formatter.setTimeZone(tz);
			String zeroTimeText = DateUtils.format(c.getTimeInMillis(), formatter);
			String content = getString(R.string.offer_txt_tips2, zeroTimeText);
			DialogUtils.showOkDialog(getActiveActivity(), content, "", R.string.common_btn_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			}).show();
		}else if (v.getId() == R.id.tv_pay) {
			if (vipPayInfo==null)
				return;
			// Paid plans need login and a ready billing client. Request code 10001 is consumed by
			// iabHelper.handleActivityResult, which then calls purchaseListener.
			if (vipPayInfo.getType()>0){
				if (((VipPresenter) getPresenter()).getAccount() == null) {
					LoginActivity.launch(getActiveActivity());
					return;
				}
				if (!billingReady) {
					DialogUtils.showBuyFailedDialog(getActiveActivity(), R.string.svip_txt_buy_faild, R.string.svip_title_buy_faild, R.string.common_btn_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					}).show();
					return;
				}
				String productId = vipPayInfo.getId();
				try {
					iabHelper.launchPurchaseFlow(VipMainInfoFragment.this, productId, 10001, purchaseListener, "");
				} catch (IabHelper.IabAsyncInProgressException e) {
					Logger.errorLog(TAG, "Purchase pay IabAsyncInProgressException ：" + e.getMessage());
				}
			}else{
				menuScrollView.post(new Runnable() {
					@Override
					public void run() {
						menuScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
					}
				});
			}
		}else{
			return;
		}
	}

	@Override
	public void onDestroy() {
		// The cooldown end times are saved so that restoreAdCountdowns can resume them next time.
		// applyEdits commits both writes together.
		if (videoAdLastTime > 0) {
			ConfigManager.getInstance().putLong(userId + "key_ad_video_lasttime", videoAdLastTime);
		}
		if (clickAdLastTime > 0) {
			ConfigManager.getInstance().putLong(userId + "key_ad_click_lasttime", clickAdLastTime);
		}
		ConfigManager.getInstance().applyEdits();
		if (handler!=null){
			try{
				handler.removeCallbacksAndMessages(null);
			}catch (Exception e){
			}
		}
		EventBus.getDefault().unregister(this);
		if (iabHelper != null) {
			// Disposal is posted to the view's queue, and the runnable nulls the helper so that
			// late billing callbacks see null and return.
			menuScrollView.post(new Runnable() {
				@Override
				public void run() {
					iabHelper.dispose();
					iabHelper = null;
				}
			});
		}
		super.onDestroy();		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Purchase results are handled by the helper first; only requests it does not claim reach
		// the base class. Either way the method goes on to the request-code checks below.
		if (iabHelper != null && !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 789) {
			// signAward is a count of minutes; the presenter totals stay in seconds, and only the
			// displayed figures are minutes. For example, remainTime 7200 with award "30" gives
			// 120 + 30 = 150 on screen. signToday is kept as 60 × award.
			int signDay = data.getIntExtra("sign_day", 0);
			String signAward = data.getStringExtra("sign_value");
			if (!TextUtils.isEmpty(signAward)) {
				VipPresenter presenter = (VipPresenter) getPresenter();
				int signNum = NumberUtils.toInt(signAward);
				presenter.signDay = signDay;
				presenter.signToday = 60 * signNum;
				// The three totals and signToday take the same award in seconds, and the sign
				// row's stored value becomes the raw award string.
				presenter.remainTime += 60 * signNum;
				presenter.totalTime += 60 * signNum;
				presenter.todayTime += 60 * signNum;
				int time = presenter.remainTime / 60;
				int today = presenter.todayTime / 60;
				setRemainTime(time);
				todayTimeText.setText(getResources().getString(R.string.earn_txt_today_earn) + " " + NumberUtils.formatNumber(today));
				List<Config> _data = taskAdapter.items;
				// Only the first row keyed "sign" is updated.
				for (int i = 0; i < _data.size(); i++) {
					if ("sign".equals(_data.get(i).getKey())) {
						_data.get(i).setClickvalue(signAward);
						break;
					}
				}
				taskAdapter.notifyDataSetChanged();
			}
		}else if (requestCode == 987) {
			
		}else if (requestCode == 222) {
			// Results from RewardedAdActivity carry the ad type, whether a reward was granted, the
			// seconds earned, and whether the button may still be tapped (true when absent).
			String adType = data.getStringExtra("ad_type");
			boolean isreward = data.getBooleanExtra("ad_isreward", false);
			int gettime = data.getIntExtra("ad_gettime", 0);
			boolean isclick = data.getBooleanExtra("ad_isclick", true);
			TextView taskButton = null;
			if ("click".equals(adType)) {
				taskButton = taskAdapter.clickButton;
				clickAdButton = taskButton;
			}else if ("view".equals(adType)) {
				taskButton = taskAdapter.viewButton;
				videoAdButton = taskButton;				
			}
			if (isreward) {
				VipPresenter presenter = (VipPresenter) getPresenter();
				// Minutes are computed from the totals plus the new seconds before the totals
				// change. For example, remainTime 600 with gettime 120 gives 720 / 60 = 12 on
				// screen.
				int time = (presenter.remainTime + gettime) / 60;
				int today = (presenter.todayTime + gettime) / 60;
				presenter.remainTime += gettime;
				presenter.totalTime += gettime;
				presenter.todayTime += gettime;
				setRemainTime(time);
				todayTimeText.setText(getResources().getString(R.string.earn_txt_today_earn) + " " + NumberUtils.formatNumber(today));
			}else{
				// With no reward and clicking no longer allowed, the button is reset, posted so it
				// runs after the button's pending layout.
				if (taskButton!=null && !isclick){
					final TextView button = taskButton;
					taskButton.post(new Runnable() {
						@Override
						public void run() {
							updateTaskButton(button, false, false, "");
						}
					});
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ResultCode event) {
		if (event.action == ResultCode.RESULT_100) {
			refreshData();
			return;
		}
		if (event.action == ResultCode.RESULT_101) {
			refreshData();
			return;
		}
		if (event.action == ResultCode.RESULT_302) {
			// Counts click-ad completions per user per day. A stored date equal to today
			// increments the count; any other date restarts it at 1. restoreAdCountdowns only
			// resumes a cooldown while this count is 3 or less.
			String key_click_count = userId + "key_ad_click_count";
			String key_click_time = userId + "key_ad_click_time";
			ConfigManager config = ConfigManager.getInstance();
			int clickcount = config.getInt(key_click_count, 0);
			String clicktime = config.getString(key_click_time, "");
			if (clicktime.equals(DateUtils.today())){
				config.putInt(key_click_count, clickcount+1);
			}else{
				config.putInt(key_click_count, 1);
			}
			config.putString(key_click_time, DateUtils.today());
			config.applyEdits();
			try{
				Message _msg = handler.obtainMessage();
				_msg.what = 888;
				// Starts a 300,000 ms cooldown (the handler shows 300 s and counts down) one
				// second from now. IllegalStateException from the handler is swallowed so the
				// button update below still runs.
				_msg.obj = 300000;
				handler.sendMessageDelayed(_msg, 1000);				
			}catch (IllegalStateException e){
			}				
			// With empty text this shows the "again" label right away, until the first countdown
			// tick a second later disables it.
			updateTaskButton(clickAdButton, false, false, "");
			return;
		}
		if (event.action == ResultCode.RESULT_301) {
			// Same daily counting as the click branch, for video ads, driving the 999 countdown.
			String key_video_count = userId + "key_ad_video_count";
			String key_video_time = userId + "key_ad_video_time";
			ConfigManager config = ConfigManager.getInstance();
			int videocount = config.getInt(key_video_count, 0);
			String videotime = config.getString(key_video_time, "");			
			if (videotime.equals(DateUtils.today())){
				config.putInt(key_video_count, videocount+1);
			}else{
				config.putInt(key_video_count, 1);
			}
			config.putString(key_video_time, DateUtils.today());
			config.applyEdits();
			try{
				Message _msg = handler.obtainMessage();
				_msg.what = 999;
				_msg.obj = 300000;
				handler.sendMessageDelayed(_msg, 1000);				
			}catch (IllegalStateException e){
			}				
			updateTaskButton(videoAdButton, false, false, "");
			return;
		}
		if (event.action == ResultCode.RESULT_901) {
			menuScrollView.post(new Runnable() {
				@Override
				public void run() {
					menuScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
				}
			});
			return;
		}
		if (event.action == ResultCode.RESULT_902) {
			((VipPresenter) getPresenter()).loadVipSummary(false);
			return;
		}
	}

	@SuppressLint("NewApi")
	final void updateTaskButton(TextView taskButton, boolean enabled, boolean clickAble, String text){		
		if (enabled){
			taskButton.setText(getResources().getString(R.string.offer_btn_click));
			taskButton.setBackground(getResources().getDrawable(R.drawable.btn_vip_task_sel));
			ColorStateList stateList = getResources().getColorStateList(R.color.btn_vip_task_font_sel);
			if (stateList != null)
				taskButton.setTextColor(stateList);
			taskButton.setEnabled(clickAble);
		}else{
			taskButton.setBackground(getResources().getDrawable(R.drawable.btn_vip_task_enabled_sel));
			ColorStateList stateList = getResources().getColorStateList(R.color.btn_vip_task_font_enabled_sel);
			if (stateList != null)
				taskButton.setTextColor(stateList);
			if (!TextUtils.isEmpty(text)){
				taskButton.setText(text);
				taskButton.setEnabled(false);				
			}else{
				taskButton.setText(getResources().getString(R.string.offer_btn_again));
				taskButton.setEnabled(true);
			}
		}
	}

	// resumes the ad cooldown countdowns saved when the screen was last closed
	private void restoreAdCountdowns(){
		String key_click_lasttime = userId + "key_ad_click_lasttime";
		String key_video_lasttime = userId + "key_ad_video_lasttime";
		// The stored values are absolute end times, so the time left is end minus now. A cooldown
		// with 1 s or less left, or none saved (0), is not resumed.
		long click_last = ConfigManager.getInstance().getLong(key_click_lasttime, 0l);
		long video_last = ConfigManager.getInstance().getLong(key_video_lasttime, 0l);
		long now = System.currentTimeMillis();
		long click_left = click_last-now;
		long video_left = video_last-now;
		if (click_left>1000){
			clickAdButton = taskAdapter.clickButton;
			
			String key_click_count = userId + "key_ad_click_count";
			int clickcount = ConfigManager.getInstance().getInt(key_click_count, 0);
			// A cooldown is resumed only while the stored daily count is at most 3. It restarts
			// the handler from the time left and shows it at once in whole seconds, for example
			// 90,000 ms gives "90 s".
			if (clickcount<=3){
				try{
					Message _msg = handler.obtainMessage();
					_msg.what = 888;
					_msg.obj = click_left;
					handler.sendMessageDelayed(_msg, 1000);
				}catch (IllegalStateException e){
				}
				updateTaskButton(clickAdButton, false, false, String.valueOf( click_left/1000)+" s");
			}
		}
		if (video_left>1000){
			videoAdButton = taskAdapter.viewButton;
			
			String key_video_count = userId + "key_ad_video_count";
			int videocount = ConfigManager.getInstance().getInt(key_video_count, 0);
			if (videocount<=3){
				try{
					Message _msg = handler.obtainMessage();
					_msg.what = 999;
					_msg.obj = video_left;
					handler.sendMessageDelayed(_msg, 1000);
				}catch (IllegalStateException e){
				}
				updateTaskButton(videoAdButton, false, false, String.valueOf( video_left/1000)+" s");
			}
		}
	}
	/**
	 * Runs both ad countdowns, with msg.obj as the ms left. Each tick shows whole seconds,
	 * disables the button, records the end time, and reschedules itself 1000 ms later with 1000
	 * less. From 300,000 it shows 300 s down to 1 s; once under 1000 ms is left, temp is 0 and the
	 * button goes back to the clickable state. A tick for a button that was never set is dropped
	 * without rescheduling.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 888:
				if (clickAdButton!=null){
					int remainingMs = Integer.parseInt(String.valueOf(msg.obj));
					clickAdLastTime = System.currentTimeMillis()+NumberUtils.toLong(remainingMs);
					long temp = remainingMs/1000;
					if (temp>0){
						clickAdButton.setEnabled(false);
						clickAdButton.setText(temp + " s");
					}
					Message message = Message.obtain();
					message.what = msg.what;
					message.obj = remainingMs - 1000;
					if (temp>0){
						sendMessageDelayed(message, 1000);
					}else{
						updateTaskButton(clickAdButton, true, true, "");
					}
				}
				break;
			case 999:
				if (videoAdButton!=null){
					int remainingMs = Integer.parseInt(String.valueOf(msg.obj));
					videoAdLastTime = System.currentTimeMillis()+NumberUtils.toLong(remainingMs);
					long temp = remainingMs/1000;
					if (temp>0){
						videoAdButton.setEnabled(false);
						videoAdButton.setText(temp + " s");
					}
					Message message = Message.obtain();
					message.what = msg.what;
					message.obj = remainingMs - 1000;
					if (temp>0){
						sendMessageDelayed(message, 1000);
					}else{
						updateTaskButton(videoAdButton, true, true, "");
					}
				}
				break;
			}
		}
	};
	
	@Override
	protected final Presenter createPresenter() {
		return new VipPresenter(new VipView.Callback() {
			@Override
			public void onVipSummaryLoaded(VipSummary summary) {
				// The summary reports seconds and the screen shows minutes. Any positive balance
				// under a minute shows as 1 rather than 0, for example 45 gives 1 and 150 gives 2.
				if (summary.getRemain_time() > 0) {
					if (summary.getRemain_time() < 60) {
						setRemainTime(1);
					}else {
						setRemainTime(summary.getRemain_time() / 60);
					}
				} else {
					remainTimeText.setText("0");
				}
				todayTimeText.setText(getResources().getString(R.string.earn_txt_today_earn) + " " + NumberUtils.formatNumber(summary.getToday_time() / 60));
				// A zero vip_expire always shows the base icon and hides the expiry line.
				// Otherwise the icon follows vip levels 0 to 2, and the expiry date is shown only
				// when vip_expire_time is positive.
				if (summary.getVip_expire() == 0) {
					ImageShow.getInstance().displayImage(getActiveActivity(), R.drawable.ic_menu_vpn_vip, vipLevelIcon, -1);
					expiredTimeText.setVisibility(View.INVISIBLE);
				} else {
					if (summary.getVip() == 0) {
						ImageShow.getInstance().displayImage(getActiveActivity(), R.drawable.ic_menu_vpn_vip, vipLevelIcon, -1);
					} else if (summary.getVip() == 1) {
						ImageShow.getInstance().displayImage(getActiveActivity(), R.drawable.ic_vpn_vip_icon_l1, vipLevelIcon, -1);
					} else if (summary.getVip() == 2) {
						ImageShow.getInstance().displayImage(getActiveActivity(), R.drawable.ic_vpn_vip_icon_l2, vipLevelIcon, -1);
					}
					if (summary.getVip_expire_time() > 0) {
						expiredTimeText.setVisibility(View.VISIBLE);
						expiredTimeText.setText(getResources().getString(R.string.svip_txt_time) + " " + DateUtils.formatDay(summary.getVip_expire_time()));
					}else{
						expiredTimeText.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onSummaryFailed(int resultCode) {
				// Result code -300 produces no toast; any other failure shows its mapped error
				// text.
				if (resultCode == -300) {
					return;
				}
				ToastUtils.showTextToast(ErrorMessages.getErrorText(resultCode));
			}

			@Override
			public void onConfigLoaded(List<Config> list) {
				// Tasks are enabled only for a logged-in account, and the rows are replaced
				// wholesale.
				taskAdapter.taskEnabled = account != null;
				List<Config> items = taskAdapter.items;
				items.clear();
				items.addAll(list);
				taskAdapter.notifyDataSetChanged();
				// Posted so it runs after the refreshed list has been laid out. The saved
				// cooldowns are resumed against the adapter's current click and view buttons, and
				// the one-time scroll to the tasks is done.
				recyclerView.post(new Runnable() {
					@Override
					public void run() {
						restoreAdCountdowns();
						if (gotoVipTask){
							menuScrollView.post(new Runnable() {
								@Override
								public void run() {
									menuScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
								}
							});
							gotoVipTask = false;
						}
					}
				});
			}

			@Override
			public void onPaySuccess() {
				try{
					// Any exception from tracking is swallowed so the summary still reloads. The
					// plan selection is cleared afterwards, so the pay button does nothing until
					// another plan is chosen.
					AppsFlyerTracker.trackPurchase(getActiveActivity(), vipPayInfo.getAfter_price().floatValue(), vipPayInfo.getId(), "", "");
				}catch (Exception e){
				}
				vipPayInfo = null;
				((VipPresenter) getPresenter()).loadVipSummary(false);
			}

			@Override
			public void onPayInfoLoaded(List<SVipPayInfo> payList) {
				if (payList!=null && payList.size()>0){
					// With more than two plans whose second one has type 1, that plan is
					// preselected and its benefits text shown. The pay button label is left as it
					// is.
					if (payList.size()>2){
						if (payList.get(1).getType()==1){
							vipPayInfo = payList.get(1);
							payMemo.setText(getResources().getString(R.string.vip1_txt_benefits));
							payAdapter.selectedPosition = 1;
						}
					}
					vipBuyText.setVisibility(View.VISIBLE);
					payRecycler.setVisibility(View.VISIBLE);
					List<SVipPayInfo> pays = payAdapter.items;
					pays.clear();
					pays.addAll(payList);
					payAdapter.notifyDataSetChanged();
					// Scrolls the row so its last plan is in view.
					payRecycler.scrollToPosition(payList.size()-1);
				}else{
					vipBuyText.setVisibility(View.GONE);
					payRecycler.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPayFailed(int resultCode) {
				if (resultCode == -300) {
					return;
				}
				ToastUtils.showTextToast(ErrorMessages.getErrorText(resultCode));
			}
		}, getActiveActivity());
	}

	/**
	 * Subscriptions whose SKU starts with "vip" are submitted to the server for the current
	 * account, unless the order id matches the one stored under that user's key. Guests submit
	 * nothing. Every purchase that is not a subscription is consumed.
	 */
	IabHelper.QueryInventoryFinishedListener queryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Logger.errorLog(TAG, "Purchase Query inventory finished.");
			if (iabHelper == null)
				return;
			if (result.isFailure()) {
				Logger.errorLog(TAG, "Purchase Failed to query inventory: " + result);
				return;
			}
			List<Purchase> purchases = inventory.getAllPurchases();
			if (purchases.size() > 0) {
				for (Purchase purchase : purchases) {
					if (!TextUtils.isEmpty(purchase.itemType) && purchase.itemType.toLowerCase().equals("subs")) {
						if (((VipPresenter) getPresenter()).getAccount() != null) {
							String key_pay_sub_orderid = "key_pay_sub_orderid_vip";
							String playsubid = ConfigManager.getInstance().getString(((VipPresenter) getPresenter()).getAccount().getUserId() + key_pay_sub_orderid, "");
							if ((!TextUtils.isEmpty(playsubid) && !purchase.orderId.equals(playsubid) && purchase.sku.indexOf("vip") == 0)
									|| (TextUtils.isEmpty(playsubid) && purchase.sku.indexOf("vip") == 0)) {
								Receipt receipt = new Receipt();
								receipt.setOrderId(purchase.orderId);
								receipt.setPackageName(purchase.packageName);
								receipt.setProductId(purchase.sku);
								receipt.setPurchaseTime(purchase.purchaseTime);
								receipt.setPurchaseState(purchase.purchaseState);
								receipt.setDeveloperPayload(purchase.developerPayload);
								receipt.setPurchaseToken(purchase.token);
								((VipPresenter) getPresenter()).submitVipPurchase(1, receipt);
							}
						}
					}else {
						Logger.errorLog(TAG, "Purchase query inventory: " + purchase.sku);
						try {
							iabHelper.consumeAsync(purchase, consumeListener);
						} catch (IabHelper.IabAsyncInProgressException e) {
							Logger.errorLog(TAG, "Purchase consume IabAsyncInProgressException ：" + e.getMessage());
						}
					}
				}
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Only subscription purchases are reported and submitted. The vip1 and vip2 SKUs each log
		// their own stats event, and the receipt is built field by field from the Purchase.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Logger.errorLog(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			if (result.isFailure()) {
				Logger.errorLog(TAG, "Purchase Error purchasing: " + result);
				return;
			}
			Logger.errorLog(TAG, "Purchase successful.");
			if (!TextUtils.isEmpty(purchase.itemType) && purchase.itemType.toLowerCase().equals("subs")) {
				if (purchase.sku.contains("vip1")){
					StatAgent.getInstance().onEvent("C00000018");
				}else if (purchase.sku.contains("vip2")){
					StatAgent.getInstance().onEvent("C00000019");
				}
				Receipt receipt = new Receipt();
				receipt.setOrderId(purchase.orderId);
				receipt.setPackageName(purchase.packageName);
				receipt.setProductId(purchase.sku);
				receipt.setPurchaseTime(purchase.purchaseTime);
				receipt.setPurchaseState(purchase.purchaseState);
				receipt.setDeveloperPayload(purchase.developerPayload);
				receipt.setPurchaseToken(purchase.token);
				((VipPresenter) getPresenter()).submitVipPurchase(1, receipt);
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Logger.errorLog(TAG, "Purchase Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (result.isSuccess()) {
				Logger.errorLog(TAG, "Purchase Consumption successful. Provisioning.");
			}else {
				Logger.errorLog(TAG, "Purchase Error while consuming: " + result);
			}
		}
	};

	/**
	 * Puts spacing only on the inner side of the first and last plan cards and on both sides of
	 * the others. The count comes from payAdapter, and a single card or an unknown position (-1)
	 * takes the first-card case.
	 */
	public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		private int spacing;
		private int position;

		public SpaceItemDecoration(int flag) {
			spacing = flag;
		}

		@Override
		public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int chindCount = payAdapter.getItemCount()-1;
			position = parent.getChildAdapterPosition(view);
			if (position <= 0) {
				outRect.left = 0;
				outRect.right = spacing;
			}else if (position == chindCount) {
				outRect.left = spacing;
				outRect.right = 0;				
			}else {
				outRect.left = spacing;
				outRect.right = spacing;				
			}
		}
	}

}
