/*
 * Presents the server list as two tabs, SVIP then Free. Each tab is a VpnServerFragment told its
 * server type (4 or 2) and whether it is the preselected one, based on the select_vpn_server_type
 * extra. The screen is opened for a result through start. Fragments report back over EventBus with
 * a ResultCode: 402 carries the chosen server as a string, which is returned in the
 * select_vpn_server_obj extra, and 401 just closes the screen. Registration with EventBus lasts
 * from onCreate to onDestroy.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.app.framework.wl.ui.widget.AttributeTitleBarView;
import com.syvitia.app.framework.wl.ui.widget.PagerSlidingTabStrip;
import com.pelrabex.android.vpnova.AppInitializer;
import com.pelrabex.android.vpnova.presenter.VipStatus;
import com.pelrabex.vpn.core.result.ResultCode;
import com.vpnova.pro.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VpnServerAllListActivity extends BaseActivity {

	private PagerSlidingTabStrip tabStrip;

	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;

	private VpnServerFragment svipFragment;
	private VpnServerFragment freeFragment;

	private String[] tabTitles;

	/**
	 * Read with default 0, unlike the default 2 used for the fragment flags; both send any value
	 * but 4 to the Free tab.
	 */
	private int selectedServerType;

	public final class ServerPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
		public ServerPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// tabTitles must be set before the adapter is attached, which onCreate does.
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Position order must match tabTitles: 0 is SVIP, 1 is Free.
			switch (position) {
				case 0 :
					return svipFragment;
				case 1 :
					return freeFragment;
			}
			return null;
		}

		@Override
		public View getCustomTabView(int position) {
			View view = LayoutInflater.from(VpnServerAllListActivity.this).inflate(R.layout.layout_pagersliding_item,
					null);
			TextView tv = (TextView) view.findViewById(R.id.tv_title);

			tv.setText(tabTitles[position]);
			// COMPLEX_UNIT_PX applies the strip's size value without scaling, so custom tabs use
			// the same size and color as the strip.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabStrip.getTextSize());
			tv.setTextColor(tabStrip.getTextColor());
			return view;
		}
	}

	public static void start(Activity activity, int selectedServerType, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("select_vpn_server_type", selectedServerType);
		intent.setClass(activity, VpnServerAllListActivity.class);
		// The caller gets this requestCode back in onActivityResult, with RESULT_OK and
		// select_vpn_server_obj when a server is picked.
		activity.startActivityForResult(intent, requestCode);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vpnserver_all_main);

		titleBar.setUpClickFinish(this);
		tabStrip = ((AttributeTitleBarView)titleBar).getPagerSlidingTab();

		svipFragment = new VpnServerFragment();
		freeFragment = new VpnServerFragment();

		// Example: an extra of 4 flags the SVIP fragment as selected; 2, any other value or a
		// missing extra flags the Free fragment.
		int select_server_type = getIntent().getIntExtra("select_vpn_server_type", 2);

		Bundle freebundle = new Bundle();
		freebundle.putInt("select_vpn_server_type", 2);
		freebundle.putBoolean("select_vpn_is_select", false);

		Bundle svipbundle = new Bundle();
		svipbundle.putInt("select_vpn_server_type", 4);
		svipbundle.putBoolean("select_vpn_is_select", false);

		if (select_server_type == 4) {
			svipbundle.putBoolean("select_vpn_is_select", true);
		} else {
			freebundle.putBoolean("select_vpn_is_select", true);
		}

		svipFragment.setArguments(svipbundle);
		freeFragment.setArguments(freebundle);

		tabTitles = new String[]{"SVIP", "Free"};
		pagerAdapter = new ServerPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		// A limit equal to the tab count keeps both fragments alive when switching tabs.
		viewPager.setOffscreenPageLimit(tabTitles.length);
		viewPager.setAdapter(pagerAdapter);

		if (tabStrip != null && viewPager != null) {
			tabStrip.setViewPager(viewPager);
			tabStrip.updateSelectedTab(viewPager.getCurrentItem());
		}

		EventBus.getDefault().register(this);
		adEnabled = VipStatus.isFreeUser();
		selectedServerType = getIntent().getIntExtra("select_vpn_server_type", 0);
		
		if(selectedServerType == 4) {
			// Tab 0 is SVIP, so the opening tab follows the requested server type.
			tabStrip.selectTab(0);
		} else {
			tabStrip.selectTab(1);
		}
	}

	/**
	 * overridePendingTransition must follow finish for the exit animation to apply to this close.
	 */
	private void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ResultCode result) {
		if (result.action == ResultCode.RESULT_401) {
			// No setResult is called here, so the caller receives RESULT_CANCELED.
			finish();
		} else if (result.action == ResultCode.RESULT_402) {
			String serverObj = result.message;
			// An empty or null message is ignored and the screen stays open.
			if (!TextUtils.isEmpty(serverObj)) {
				Intent data = new Intent();
				data.putExtra("select_vpn_server_obj", serverObj);
				setResult(RESULT_OK, data);
				closeWithAnimation();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			closeWithAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppInitializer.sendScreenView("serverListPage");
	}

}
