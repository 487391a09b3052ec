// Stand-in for Google Mobile Ads (com.google.android.gms.ads): SDK start and the rewarded video ad,
// which loads when the device is online and plays as a full-screen placeholder; having no length, it
// has played through (and rewards) as soon as it opens, and closes on a tap.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideo(context);
    }

    /** A rewarded video played as an interstitial; played through once open, it rewards before its close. */
    private static final class RewardedVideo extends AdListener implements RewardedVideoAd {
        private final InterstitialAd video;
        private RewardedVideoAdListener listener;

        RewardedVideo(Context context) {
            video = new InterstitialAd(context);
            video.setAdListener(this);
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest adRequest) {
            video.setAdUnitId(adUnitId);
            video.loadAd(adRequest);
        }

        @Override
        public void show() {
            video.show();
        }

        @Override
        public void onAdLoaded() {
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (listener != null) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        }

        @Override
        public void onAdOpened() {
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded(new RewardItem() {
                });
            }
        }

        @Override
        public void onAdClosed() {
            if (listener != null) {
                listener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void destroy(Context context) {
            listener = null;
        }
    }
}
