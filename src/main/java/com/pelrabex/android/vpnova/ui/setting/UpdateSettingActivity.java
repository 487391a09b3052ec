/*
 * Shows an app-update screen whose memo text, URL and forced flag arrive as intent extras written
 * by start and read back in onCreate. When the forced flag is set, the back view is hidden and
 * neither the back key nor the back view closes the screen. The update button opens the given URL
 * if LinkUtils accepts it. Otherwise it opens the Play Store listing for this package, or a fixed
 * download page when the store app is absent.
 */
package com.pelrabex.android.vpnova.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.AppUtils;
import com.syvitia.util.LinkUtils;
import com.pelrabex.android.vpnova.presenter.VipStatus;
import com.vpnova.pro.android.R;

public class UpdateSettingActivity extends BaseActivity implements View.OnClickListener {
	private View titleBackView;
	private TextView memoView;
	private TextView updateButton;
	private boolean isConstraintUpdate;
	private String updateMemo;
	private String updateUrl;

	/**
	 * The extra keys written here must match the ones onCreate reads; a null memo is tolerated
	 * there and leaves the layout's own text.
	 */
	public static void start(Activity ctx, final boolean isConstraintUpdate, final String memo, final String url) {
		Intent intent = new Intent();
		intent.putExtra("is_constraint_update", isConstraintUpdate);
		intent.putExtra("update_memo", memo);
		intent.putExtra("update_url", url);
		intent.setClass(ctx, UpdateSettingActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vpnupdate);
		titleBackView = findViewById(R.id.rl_title_back);
		memoView = (TextView) findViewById(R.id.tv_update_memo);
		updateButton = (TextView) findViewById(R.id.tv_update);
		memoView.setMovementMethod(ScrollingMovementMethod.getInstance());
		titleBackView.setOnClickListener(this);
		updateButton.setOnClickListener(this);

		this.adEnabled = VipStatus.isFreeUser();
		this.isConstraintUpdate = getIntent().getBooleanExtra("is_constraint_update", false);
		this.updateMemo = getIntent().getStringExtra("update_memo");
		this.updateUrl = getIntent().getStringExtra("update_url");
		
		// An empty or null memo keeps whatever text the layout defines instead of blanking it.
		if (!TextUtils.isEmpty(updateMemo)) {
			this.memoView.setText(this.updateMemo);
		}
		// Hiding the back view only removes the visible control; closeIfAllowed still refuses to
		// finish while the forced flag is set.
		if(this.isConstraintUpdate){
			titleBackView.setVisibility(View.GONE);
		}
	}

	/**
	 * Single gate used by both the back key and the back view, so during a forced update neither
	 * path closes the activity.
	 */
	private void closeIfAllowed() {
		if (!this.isConstraintUpdate) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed in every case, even when closeIfAllowed does nothing, so the
		// base class never handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			closeIfAllowed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_title_back) {
			StatAgent.getInstance().onEvent("E00000013");
			closeIfAllowed();
		} else if (v.getId() == R.id.tv_update) {
			StatAgent.getInstance().onEvent("E00000014");

			if (LinkUtils.isUrl(updateUrl)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				// Whether the Play Store package is present decides between the market deep link
				// and the fixed web download page.
				boolean isInstallByGooglePlay = AppUtils.isPackageInstalled(this, "com.android.vending");
				if (isInstallByGooglePlay) {
					try {
						if(this != null){
							String stringurl = "market://details?id=" + getPackageName();
							Intent intents = new Intent(Intent.ACTION_VIEW);
							intents.setData(Uri.parse(stringurl));
							intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intents);
						}
					} catch (Exception e) {
						// If the market link cannot be started, the store's web page is tried in
						// the named browser activity; a failure there is swallowed, so the tap
						// then has no visible effect.
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName()));
							intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} catch (Exception ignored) {
						}
					}
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-download.example/pro"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}
	}
}
