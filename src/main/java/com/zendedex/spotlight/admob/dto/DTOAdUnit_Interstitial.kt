/*
 * Loads and shows an AdMob interstitial for a DTOAdUnit, keeping the loaded ad in mInterstitialAd.
 * showInterstitialAd checks enablement and the daily cap, advances two persisted pacing counters,
 * and then calls showAdmob, optionally after reloadInterstitialAd. Loads and shows complete
 * asynchronously, so callers learn the outcome only through onOpen, onClose and onError.
 */
package com.zendedex.spotlight.admob.dto

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.zendedex.spotlight.AppConfiguration

fun DTOAdUnit.reloadInterstitialAd(context: Activity, completion: ((Boolean) -> Unit)? = null) {
    // Clearing the ad first means a show tried during this load reports onError instead of showing
    // the old ad.
    mInterstitialAd = null
    // Dev builds request a fixed unit ID string instead of adUnitID.
    InterstitialAd.load(
        context,
        if (AppConfiguration.isDevBuild())"ca-app-pub-3940256099942544/1033173712" else adUnitID,
        AdRequest.Builder().build(),
        object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.toString())
                mInterstitialAd = null
                completion?.invoke(false)
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(TAG, "Ad was loaded.")
                mInterstitialAd = interstitialAd
                completion?.invoke(true)
            }
        }
    )
}

private fun DTOAdUnit.showAdmob(
    activity: Activity,
    onOpen: (()->Unit)? = null,
    onClose: (()->Unit)?,
    onError: (()->Unit)?
) {

    val adLocal = mInterstitialAd
    if (adLocal != null) {
        adLocal.fullScreenContentCallback = object: FullScreenContentCallback() {
            override fun onAdClicked() {
                Log.d(TAG, "Ad was clicked.")
            }

            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad dismissed fullscreen content.")
                // After a dismissal or a failed show the ad is dropped, so later shows report
                // onError until a reload succeeds.
                mInterstitialAd = null
                onClose?.invoke()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.e(TAG, "Ad failed to show fullscreen content.")
                mInterstitialAd = null
                onError?.invoke()
            }

            override fun onAdImpression() {
                Log.d(TAG, "Ad recorded an impression.")
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad showed fullscreen content.")
                onOpen?.invoke()
            }
        }
        adLocal.show(activity)
    } else {
        //전면 광고가 준비 되지 않음
        onError?.invoke()
    }
}

/**
 * 광고 보여주기
 * */
fun DTOAdUnit.showInterstitialAd(
    context: Activity,
    placementShowCount: Int,
    forceReloadAds: Boolean,
    onOpen: (()->Unit)? = null,
    onClose: (()->Unit)?,
    onError: (()->Unit)?
) {
    // These are working copies of the persisted counters. The finally block writes both back on
    // every exit, including the early return.
    var countingFirstShowInterval = this.getCountingFirstShowInterval()
    var countingAfterInterval = this.getCountingAfterInterval()

    try{
        Log.i(TAG, "start showInterstitialAd")
        Log.i(TAG, "firstShowInterval: $firstShowInterval")
        Log.i(TAG, "afterInterval: $afterInterval")
        Log.i(TAG, "countingFirstShowInterval: $countingFirstShowInterval")
        Log.i(TAG, "countingAfterInterval: $countingAfterInterval")
        Log.i(TAG, "isEnabled: $isEnabled")

        //비활성화 되었거나 하루 노출 횟수를 넘긴 경우
        if (!isEnabled || placementShowCount >= showPerDay) {
            // Neither counter changes on this path.
            onError?.invoke()
        }
        else{

            //첫번째 노출인 경우 이면 첫번째 노출 간격 카운트 +1
            if (placementShowCount == 0) {
                countingFirstShowInterval += 1
            }
            // Example with firstShowInterval 3 and a stored count of 0: while placementShowCount
            // is 0, calls raise the count to 1 and 2 and report onError, and the third call
            // reaches 3 and passes.
            if(countingFirstShowInterval< firstShowInterval && placementShowCount <= 0){
                //첫번째 카운팅이 완료 되지 않았으며 첫번째 카운팅의 노출인경우
                onError?.invoke()
                return
            }

            // Example with afterInterval 2: a show sets the counter to 2, the next two calls lower
            // it to 1 and 0 with onError, and the third call shows.
            if(countingAfterInterval== 0){
                //기존 팝업 노출
                if (forceReloadAds) {
                    reloadInterstitialAd(context){
                        if(it) {
                            showAdmob(context, {
                                // The value is saved here directly because this lambda runs after
                                // the load, when the finally block has already written the old
                                // value.
                                countingAfterInterval = afterInterval
                                setCountingAfterInterval(countingAfterInterval)
                                onOpen?.invoke()
                            },onClose, onError)
                        }
                        else{
                            onError?.invoke()
                        }
                    }
                } else {
                    showAdmob(context, {
                        // A failed show never reaches this reset, so the counter stays 0 and the
                        // next call tries again.
                        countingAfterInterval = afterInterval
                        setCountingAfterInterval(countingAfterInterval)
                        onOpen?.invoke()
                    },onClose, onError)
                }
            }
            else{
                countingAfterInterval -= 1
                onError?.invoke()
            }
        }
    }
    finally {
        Log.i(TAG, "finally showInterstitialAd")
        setCountingFirstShowInterval(countingFirstShowInterval)
        setCountingAfterInterval(countingAfterInterval)
    }

}
