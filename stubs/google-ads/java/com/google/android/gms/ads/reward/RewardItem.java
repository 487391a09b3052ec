// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward): the reward of a watched video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
