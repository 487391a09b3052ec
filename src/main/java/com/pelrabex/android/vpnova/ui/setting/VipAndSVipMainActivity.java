/*
 * Hosts a two-tab pager, Free and SVIP, inside the title bar's sliding tab strip. It is opened
 * through start or startForVipTask, which pass the tab position and a task flag as intent extras.
 * onCreate builds both fragments once, hands the task flag to the Free fragment as an argument,
 * wires the adapter to the pager and strip, then selects the requested tab. The inner adapter
 * serves those same fragment instances and draws each tab label with the strip's text size and
 * color.
 */
package com.pelrabex.android.vpnova.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.app.framework.wl.ui.widget.AttributeTitleBarView;
import com.syvitia.app.framework.wl.ui.widget.PagerSlidingTabStrip;
import com.pelrabex.android.vpnova.presenter.VipStatus;
import com.vpnova.pro.android.R;

public class VipAndSVipMainActivity extends BaseActivity {
	private String[] tabTitles;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	private VipMainInfoFragment vipFragment;
	private SVipMainInfoFragment sVipFragment;
	private int mPosition;

	public static void start(Activity ctx, int position) {
		Intent intent = new Intent();
		intent.putExtra("select_position", position);
		intent.setClass(ctx, VipAndSVipMainActivity.class);
		ctx.startActivity(intent);
	}

	/**
	 * Opens on tab 0 with is_goto_vip_task set to true, which onCreate passes on to the Free tab's
	 * fragment as an argument.
	 */
	public static void startForVipTask(Activity ctx, int position, boolean isGotoVipTask) {
		Intent intent = new Intent();
		intent.putExtra("select_position", 0);
		intent.putExtra("is_goto_vip_task", true);
		intent.setClass(ctx, VipAndSVipMainActivity.class);
		ctx.startActivity(intent);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vipandsvipmain);
		titleBar.setUpClickFinish(this);

		tabStrip = ((AttributeTitleBarView) titleBar).getPagerSlidingTab();

		sVipFragment = new SVipMainInfoFragment();
		vipFragment = new VipMainInfoFragment();
		// The task flag defaults to false when the activity was opened through start.
		Bundle bundle = new Bundle();
        bundle.putBoolean("is_goto_vip_task", getIntent().getBooleanExtra("is_goto_vip_task", false));
        vipFragment.setArguments(bundle);

		tabTitles = new String[] { "Free", "SVIP" };
		pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		// A limit equal to the tab count keeps both pages alive while the user switches between
		// them.
		viewPager.setOffscreenPageLimit(tabTitles.length);
		viewPager.setAdapter(pagerAdapter);
		if (tabStrip != null && viewPager != null) {
			tabStrip.setViewPager(viewPager);
			tabStrip.updateSelectedTab(viewPager.getCurrentItem());
		}
		this.adEnabled = VipStatus.isFreeUser();
		// The requested tab is applied only after the strip is bound to the pager, so selectTab
		// has pages to switch to; a missing extra selects the Free tab.
		this.mPosition = getIntent().getIntExtra("select_position", 0);
		tabStrip.selectTab(this.mPosition);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public final class PagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Required by PagerSlidingTabStrip.CustomTabProvider
		 */
		@Override
		public final View getCustomTabView(int position) {
			// The view is inflated with a null parent, so the layout params declared on the item's
			// root are not applied here and the strip sets its own when it adds the view.
			LayoutInflater inflater = LayoutInflater.from(VipAndSVipMainActivity.this);
			View convertView = inflater.inflate(R.layout.layout_pagersliding_item, null);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_title.setText(tabTitles[position]);
			// The size is applied as raw pixels so the label uses the strip's value without sp
			// scaling.
			tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabStrip.getTextSize());
			tv_title.setTextColor(tabStrip.getTextColor());
			return convertView;
		}

		@Override
		public final int getCount() {
			return tabTitles.length;
		}

		@Override
		public final Fragment getItem(int position) {
			// Positions follow tabTitles order: 0 is the Free tab and 1 the SVIP tab. getCount
			// limits positions to these two, so the null return is not reached.
			switch (position) {
			case 0:
				return vipFragment;
			case 1:
				return sVipFragment;
			}
			return null;
		}
	}
}
