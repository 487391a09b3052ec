/*
 * Shows one full-screen ad and reports the outcome to the caller through the activity result. The
 * ad_type extra picks the kind: "view" loads a rewarded video, and anything else loads an
 * interstitial. Each kind uses a second ad unit id when LogConfig.verbose is set. On load, a
 * ResultCode event goes out on the EventBus, the ad is shown, and VipEarnPresenter.earnVipReward
 * is called: at once for an interstitial, and on onRewarded for a video. The presenter callbacks
 * set isRewarded, rewardTime and isClicked. goBack returns these as ad_type, ad_isreward,
 * ad_gettime and ad_isclick when the ad closes or back is pressed.
 */
package com.pelrabex.android.vpnova.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.syvitia.app.framework.wl.b.Presenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.util.LogConfig;
import com.pelrabex.android.vpnova.presenter.VipStatus;
import com.pelrabex.android.vpnova.ui.setting.contract.VipEarnView;
import com.pelrabex.android.vpnova.ui.setting.presenter.VipEarnPresenter;
import com.pelrabex.vpn.core.result.ResultCode;
import com.vpnova.pro.android.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 奖励视频
 */
public class RewardedAdActivity extends BaseActivity implements View.OnClickListener, VipEarnView.Callback {

    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private String adType;
    /**
     * Becomes true only through onEarnSuccess, so the caller sees false when no reward was
     * confirmed.
     */
    private boolean isRewarded = false;
    private int rewardTime = 0;
    /**
     * Starts true; only onEarnFailed with code -202 clears it.
     */
    private boolean isClicked = true;

    /**
     * Started from a fragment with request code 222, so the result arrives in that fragment's
     * onActivityResult.
     */
    public static void start(Fragment context, String ad_type, int mConsumedUserData) {
        Intent intent = new Intent();
        intent.setClass(context.getContext(), RewardedAdActivity.class);
        intent.putExtra("ad_type", ad_type);
        context.startActivityForResult(intent, 222);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad);

        adEnabled = VipStatus.isVipUser();

        adType = getIntent().getStringExtra("ad_type");
        // The wait indicator stays up until a load fails, an interstitial loads, or a video starts
        // playing.
        setAdWaitVisible(true);
        if ("view".equals(adType)) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedVideoAd.setRewardedVideoAdListener(rewardedVideoListener);
            if (!LogConfig.verbose) {
                rewardedVideoAd.loadAd(getResources().getString(R.string.google_ad_id_video), new AdRequest.Builder().build());
            } else {
                rewardedVideoAd.loadAd(getResources().getString(R.string.google_ad_id_video_r), new AdRequest.Builder().build());
            }
        } else {
            interstitialAd = new InterstitialAd(this);
            if (!LogConfig.verbose) {
                interstitialAd.setAdUnitId(getResources().getString(R.string.google_ad_id_interstitial));
            } else {
                interstitialAd.setAdUnitId(getResources().getString(R.string.google_ad_id_interstitial_r));
            }
            interstitialAd.setAdListener(interstitialListener);
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    AdListener interstitialListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            ResultCode resultCode = new ResultCode();
            // An interstitial posts RESULT_302 and a video posts RESULT_301, so subscribers can
            // tell which kind loaded.
            resultCode.action = ResultCode.RESULT_302;
            EventBus.getDefault().post(resultCode);
            setAdWaitVisible(false);
            // The reward is requested right after show, without waiting for the interstitial to be
            // closed.
            interstitialAd.show();
            ((VipEarnPresenter) getPresenter()).earnVipReward(adType);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // A failed load hides the indicator but leaves the activity open; the back key then
            // returns the result.
            setAdWaitVisible(false);
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdClosed() {
            // Closing the ad returns the result to the caller.
            goBack();
        }
    };

    RewardedVideoAdListener rewardedVideoListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            ResultCode resultCode = new ResultCode();
            resultCode.action = ResultCode.RESULT_301;
            EventBus.getDefault().post(resultCode);
            // The indicator is not hidden here but in onRewardedVideoStarted, once playback
            // begins.
            rewardedVideoAd.show();
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoStarted() {
            setAdWaitVisible(false);
        }

        @Override
        public void onRewardedVideoAdClosed() {
            goBack();
        }

        // A video earns the reward only when the SDK reports onRewarded, so closing it early
        // requests nothing.
        @Override
        public void onRewarded(RewardItem rewardItem) {
            ((VipEarnPresenter) getPresenter()).earnVipReward(adType);
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            setAdWaitVisible(false);
        }
    };

    private void goBack() {
        // The listener is cleared before destroy so the video ad sends no further callbacks to
        // this activity.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setRewardedVideoAdListener(null);
            rewardedVideoAd.destroy(this);
        }
        Intent intent = new Intent();
        intent.putExtra("ad_type", adType);
        intent.putExtra("ad_isreward", isRewarded);
        intent.putExtra("ad_gettime", rewardTime);
        intent.putExtra("ad_isclick",isClicked);
        // The result is always RESULT_OK; the caller reads ad_isreward to learn whether a reward
        // was granted.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down returns the current result instead of cancelling, so the caller always
        // gets the extras.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // Pause and resume are forwarded to the rewarded video ad; an interstitial needs no
        // forwarding.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        super.onDestroy();
    }

    @Override
    protected final Presenter createPresenter() {
        // The activity is passed as both arguments, so presenter results come back to
        // onEarnSuccess and onEarnFailed.
        return new VipEarnPresenter(this, this);
    }


    @Override
    public final void onEarnSuccess(int rewardTime) {
        ToastUtils.showTextToast(getResources().getString(R.string.tips_txt_tips));
        isRewarded = true;
        // Kept for goBack, which returns it as ad_gettime.
        this.rewardTime = rewardTime;
    }

    @Override
    public final void onEarnFailed(int errorCode) {
        // Every failure shows its message text; only -202 also clears isClicked.
        if (-202 == errorCode){
            isClicked = false;
        }
        ToastUtils.showTextToast(ErrorMessages.getErrorText(errorCode));
    }
}
