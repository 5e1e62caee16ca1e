package com.google.android.gms.ads;

/* Stand-in for Google Mobile Ads (play-services-ads, not served): this machine has no ad service, so every
 * ad request fails with "no fill", as on a device where no ad can be had. */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(Object rewardItem);
}
