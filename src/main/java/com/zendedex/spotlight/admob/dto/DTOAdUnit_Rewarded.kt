/*
 * Loads and shows an AdMob rewarded ad for a DTOAdUnit, keeping it in rewardedAd. showRewardedAd
 * can reload through reloadRewardedAd, then hands the stored ad to showAdmob, which reports
 * through onOpen, onClose and onError. Unlike the interstitial path, there are no enablement,
 * daily-cap or interval checks here.
 */
package com.zendedex.spotlight.admob.dto

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.zendedex.spotlight.AppConfiguration

/**
 * 광고 정보 새로 가져오기
 *  */
fun DTOAdUnit.reloadRewardedAd(context: Activity, completion: ((Boolean) -> Unit)? = null) {
    // Any previous rewardedAd stays set while this asynchronous load runs, and only the callback
    // replaces or clears it. Dev builds request a fixed unit ID string instead of adUnitID.
    RewardedAd.load(
        context,
        if (AppConfiguration.isDevBuild()) "ca-app-pub-3940256099942544/5224354917" else adUnitID,
        AdRequest.Builder().build(),
        object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, "onAdFailedToLoad: $adError")
                rewardedAd = null
                completion?.invoke(false)
            }

            override fun onAdLoaded(ad: RewardedAd) {
                Log.d(TAG, "onAdLoaded")
                rewardedAd = ad
                completion?.invoke(true)
            }
        }
    )
}

private fun DTOAdUnit.showAdmob(
    activity: Activity,
    onOpen: (() -> Unit)? = null,
    onClose: (() -> Unit)?,
    onError: (() -> Unit)?
) {
    // The ad is copied to a local for the null check. Dismissal or a failed show sets rewardedAd
    // to null, so a later call reports onError until a reload succeeds.
    val adLocal = rewardedAd
    if (adLocal != null) {
        adLocal.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                Log.d(TAG, "Ad was clicked.")
            }

            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad dismissed fullscreen content.")
                rewardedAd = null
                onClose?.invoke()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                Log.e(TAG, "Ad failed to show fullscreen content.")
                rewardedAd = null
                onError?.invoke()
            }

            override fun onAdImpression() {
                Log.d(TAG, "Ad recorded an impression.")
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad showed fullscreen content.")
                // This fires when the ad is actually on screen, which is what showRewardedAd
                // passes on as onOpen.
                onOpen?.invoke()
            }
        }

        adLocal.show(
            activity,
            OnUserEarnedRewardListener { }
        )
    } else {
        Log.d(TAG, "The rewarded ad wasn't ready yet.")
        onError?.invoke()
    }
}


/**
 * 광고 보여주기
 * */
fun DTOAdUnit.showRewardedAd(
    context: Activity,
    forceReloadAds: Boolean,
    onOpen: (() -> Unit)? = null,
    onClose: (() -> Unit)?,
    onError: (() -> Unit)?
) {
    //광고 보여주기
    if (forceReloadAds) {
        // The show waits for the load callback. With false, the caller gets onError and showAdmob
        // is never reached.
        reloadRewardedAd(context) {
            if (it) {
                //광고를 다시 가져오는데 성공 한 경우
                showAdmob(
                    context,
                    {
                        //해당 시점에 광고가 노출 된 것이다.
                        onOpen?.invoke()
                    },
                    onClose,
                    onError
                )
            } else {
                //오류 - 광고를 가져오는데 실패함
                onError?.invoke()
            }
        }
    }
    else{
        // Without a reload, this shows whatever ad is stored, or reports onError at once if none
        // is.
        showAdmob(
            context,
            {
                onOpen?.invoke()
            },
            onClose,
            onError
        )
    }
}
