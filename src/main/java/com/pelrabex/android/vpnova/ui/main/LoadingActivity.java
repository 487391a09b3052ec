/*
 * Splash screen at launch. It sizes the splash image, adds a server picker when verbose logging is
 * off, preloads an interstitial ad for free users and runs a once-per-second countdown on a
 * Handler. showAdOrFinish is the way out for the countdown's end, the skip text, the picker
 * confirm and the ad's dismissal, and it either shows the loaded interstitial or starts the main
 * screen. onResume sends launch, retention and install tracking every time the screen resumes.
 */
package com.pelrabex.android.vpnova.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.syvitia.app.framework.wl.b.Presenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.DisplayUtil;
import com.syvitia.util.LogConfig;
import com.pelrabex.android.vpnova.AppInitializer;
import com.pelrabex.android.vpnova.tracking.AppsFlyerTracker;
import com.pelrabex.android.vpnova.tracking.Day2RetentionTask;
import com.pelrabex.android.vpnova.tracking.FacebookTracker;
import com.pelrabex.android.vpnova.tracking.LaunchTask;
import com.pelrabex.android.vpnova.presenter.VipStatus;
import com.pelrabex.android.vpnova.ui.main.contract.MainContract;
import com.pelrabex.android.vpnova.ui.main.presenter.MainPresenter;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.report.InstallReport;
import com.vpnova.pro.android.R;

public class LoadingActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = LoadingActivity.class.getSimpleName();

	/**
	 * Countdown length in seconds: 5 for free users, set to 3 for the others.
	 */
	private int countdownSeconds = 5;

	private ImageView splashImageView;

	private TextView skipView;
	
	private InterstitialAd interstitialAd;

	/**
	 * Set true by the interstitial listener when the ad loads or is displayed, and never set back
	 * to false.
	 */
	boolean adLoaded;
	
	/**
	 * True only for free users. It decides whether an interstitial is created and how the
	 * countdown text is shown.
	 */
	private boolean interstitialEnabled = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// A launcher intent arriving when this is not the task root means the app is already
		// running, so finishing here returns to the existing task instead of restarting the
		// splash.
		if (!isTaskRoot()) {
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏

		setContentView(R.layout.activity_loading);

		splashImageView = (ImageView) findViewById(R.id.iv_hxd);
		// Width is the screen minus 54 dp and height keeps a 2.03:1 ratio. For example, 1080 px
		// minus 162 px (54 dp at 3x) gives 918 by 452.
		int imageWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(54);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) splashImageView.getLayoutParams();
		lp.width = imageWidth;
		lp.height = (int) (imageWidth / 2.03);

		interstitialEnabled = VipStatus.isFreeUser();
		skipView = (TextView) findViewById(R.id.tv_skip);
		// Stays hidden until a countdown tick finds more than one second left.
		skipView.setVisibility(View.GONE);

		if (!LogConfig.verbose) {
			ViewGroup rootView = (ViewGroup) findViewById(R.id.rl_root);
			// Confirming a server leaves at once with clicked=true, so no interstitial is shown.
			View selectorView = ServerSelector.create(this, new ServerSelector.ServerSelectorCallback() {
				@Override
				public void onConfirm() {
					showAdOrFinish(true);
				}
			});
			rootView.addView(selectorView, 200, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		if (interstitialEnabled) {
			interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ad_id_loading_r));

			// Loading is requested only when online. Otherwise adLoaded stays false and the
			// countdown ends without an ad.
			if (DeviceUtil.isNetworkConnected(this)) {
				interstitialAd.loadAd();
			}

			// Loaded and displayed both set adLoaded. Dismissed leaves with clicked=true, so it
			// cannot reopen the ad. An error does nothing, leaving adLoaded false.
			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onAdLoaded(Ad ad) {
					adLoaded = true;
				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {
					adLoaded = true;
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					showAdOrFinish(true);
				}

				@Override
				public void onError(Ad ad, AdError adError) {
				}
			});
		} else {
			countdownSeconds = 3;
		}

		// The countdown starts only when key_curr_ip_status is nonzero or verbose logging is on.
		// Otherwise the screen waits for the picker.
		if (ConfigManager.getInstance().getInt("key_curr_ip_status", 0) != 0 || LogConfig.verbose) {
			try{
				Message msg = handler.obtainMessage();
				msg.what = 8888;
				// The message carries milliseconds: 5 seconds becomes 5000, and the first tick is
				// handled one second later.
				msg.obj = countdownSeconds * 1000;
				handler.sendMessageDelayed(msg, 1000);
			}catch(IllegalStateException e){
			}
		}
		
		StatAgent.getInstance().onEvent("A00000001");
	}

	/**
	 * clicked is true for skip, the picker confirm and the ad's dismissal. Only the countdown's
	 * own end passes false, and that is the only path that can show the ad.
	 */
	final void showAdOrFinish(boolean clicked) {
		// With is_show_welcome false, no ad is shown and the screen always moves on.
		if (ConfigManager.getInstance().getBoolean("is_show_welcome", false)) {
			// The second half of the or holds only when the first half already does, so the test
			// comes down to: the ad exists, it has loaded and this was not a click.
			if ((interstitialAd != null && adLoaded && !clicked) || interstitialAd != null && adLoaded && !clicked && interstitialEnabled) {
				if (DeviceUtil.isNetworkConnected(this)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							interstitialAd.show();
						}
					});
					// Stay on this screen. The listener's dismissal moves on once the ad is done.
					return;
				}
			}
		}

		// Starts the main screen and closes the splash, so Back does not return here.
		MainLauncher.start(this);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// Removing pending messages stops the countdown from calling showAdOrFinish after the
			// activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}catch(Exception ex){
			
		}
	}
	
	@Override
	protected final Presenter createPresenter() {
		// An empty view implementation is enough, since this screen uses no presenter results.
		return new MainPresenter(new MainContract.MainContractView() {});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_skip:
			// Skip leaves at once without showing the ad.
			showAdOrFinish(true);
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean useStatusBarColor() {
		return false;
	}

	/**
	 * Created while the activity is constructed, so ticks are handled on the main thread's looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 8888:
				// obj holds a boxed int and is read back through its string form.
				int ms = Integer.parseInt(String.valueOf(msg.obj));
				int seconds = ms / 1000;
				if (seconds > 0) {
					// Free users see the count two seconds lower: 5000 shows "3 s", 4000 shows "2
					// s" and 3000 shows "1 s". Below 3000 the last branch keeps the text at "1 s".
					if (3000 <= ms && interstitialEnabled) {
						skipView.setText((ms - 2000) / 1000 + " s");
					} else if (!interstitialEnabled) {
						skipView.setText(seconds + " s");
					} else {
						if (adLoaded) {
							skipView.setVisibility(View.GONE);
							// A loaded ad shortens the wait. Forcing ms to 1000 skips showing the
							// text, and the next message, at 0, is the last one.
							ms = 1000;
						}
						skipView.setText("1 s");
					}
				}
				// The text becomes visible while more than one second remains. After that only a
				// loaded ad hides it again.
				if (ms > 1000) {
					skipView.setVisibility(View.VISIBLE);
				}
				Message nextMsg = Message.obtain();
				nextMsg.what = 8888;
				nextMsg.obj = ms - 1000;
				// The countdown ends when the value reaches 0. For a free user the ticks run from
				// 5000 down to 0, so showAdOrFinish(false) comes about six seconds after onCreate,
				// or about four seconds for other users.
				if (ms / 1000 > 0) {
					sendMessageDelayed(nextMsg, 1000);
				} else {
					showAdOrFinish(false);
				}
				
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
        AppsFlyerTracker.initAppsFlyer(LoadingActivity.this);
        // The launch reaches the trackers: AppsFlyer at most once a day and on the day after
        // install, Facebook at each launch.
        Task.callInBackground(new LaunchTask());
        Task.callInBackground(new Day2RetentionTask());
        FacebookTracker.initFacebook(LoadingActivity.this);
        FacebookTracker.logAppLaunch(LoadingActivity.this);

		// An install report is sent on every resume, not only the first.
		InstallReport report = new InstallReport(LoadingActivity.this.getApplicationContext());
		StatAgent.getInstance().onEvent(report);
		AppInitializer.sendScreenView("loadingPage");
	}
}
