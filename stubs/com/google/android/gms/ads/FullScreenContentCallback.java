package com.google.android.gms.ads;

/* Stand-in for Google Mobile Ads (play-services-ads, not served): this machine has no ad service, so every
 * ad request fails with "no fill", as on a device where no ad can be had. */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
