/*
 * Controls a rewarded video ad: register a listener, load by ad unit id and request, show it, and
 * pass pause, resume and destroy along with a Context.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener rewardedVideoAdListener);

    void loadAd(String adUnitId, AdRequest adRequest);

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);

    void show();
}
