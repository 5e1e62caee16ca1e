package com.zendedex.spotlight.admob

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.zendedex.spotlight.AppConfiguration
import com.zendedex.spotlight.admob.dto.AdUnitType
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import java.util.Date

/** Loads and shows app open ads. */
class AppOpenAdManager {
    val LOG_TAG = javaClass.name

    /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. */
    private var loadTime: Long = 0

    var isShowingAd: Boolean = false

    /** Keep track of the App Open Ad. */
    private var appOpenAd: AppOpenAd? = null

    private var isLoadingAd: Boolean = false

    private var countingFirstShowInterval = 0

    private var countingAfterInterval = 0


    private fun loadAd(context: Context) {
        // A null config, a null units list or no unit of the appOpen type all reach the
        // early return.
        val unit = AdmobManager.instance.adRemoteConfig?.units?.firstOrNull { config ->
            config.type == AdUnitType.appOpen
        } ?: return
        val placementShowCount = AdmobShares.getShowAppOpenADCount()
        if (!unit.isEnabled || placementShowCount >= unit.showPerDay) return
        // The first-show counter only advances while nothing has been shown today, so
        // firstShowInterval calls must pass before the first load.
        if (placementShowCount == 0) countingFirstShowInterval++
        if (countingFirstShowInterval < unit.firstShowInterval && placementShowCount <= 0) return
        // only reload ads after interval times
        if (countingAfterInterval != 0) {
            countingAfterInterval--
            return
        } else {
            countingAfterInterval = unit.afterInterval
        }

        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoadingAd || isAdAvailable()) {
            return
        }

        val request: AdRequest = AdRequest.Builder().build()
        // Set before the async load so repeated calls during loading return early; both callbacks
        // clear it.
        isLoadingAd = true
        AppOpenAd.load(
            context, if (AppConfiguration.isDevBuild()) "ca-app-pub-3940256099942544/9257395921" else unit.adUnitID, request,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    // Called when an app open ad has loaded.
                    Log.d(LOG_TAG, "Ad was loaded.")
                    appOpenAd = ad
                    isLoadingAd = false
                    // The daily count rises on load rather than on show, so a loaded ad that
                    // expires unshown still uses up one of showPerDay.
                    AdmobShares.setShowAppOpenADCount(placementShowCount + 1)
                    loadTime = Date().time
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Called when an app open ad has failed to load.
                    Log.d(LOG_TAG, loadAdError.message)
                    isLoadingAd = false
                }
            })
    }

    /** Check if ad exists and can be shown; a loaded ad expires after 4 hours. */
    private fun isAdAvailable(): Boolean {
        // With loadTime 0 and no ad the null check fails first, so the zero start value never
        // counts as fresh.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    companion object {
        @get:JvmName("lazyInstance") private val instance: AppOpenAdManager by lazy { AppOpenAdManager() }

        fun getInstance(): AppOpenAdManager {
            return instance
        }
    }

    fun showAdIfAvailable(activity: Activity, completion: (didShow: Boolean) -> Unit) {
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd) {
            Log.d(LOG_TAG, "The app open ad is already showing.")
            completion(false)
            return
        }

        // If the app open ad is not available yet, load the ad then invoke the callback.
        if (!isAdAvailable()) {
            Log.d(LOG_TAG, "The app open ad is not ready yet.")
            // Loading here cannot show the ad on this call; completion always gets false and a
            // later call shows it.
            loadAd(activity)
            completion(false)
            return
        }

        // The callback captures this activity and completion, so it is replaced on every show.
        appOpenAd?.fullScreenContentCallback =
            object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    // Set the reference to null so isAdAvailable() returns false.
                    Log.d(LOG_TAG, "Ad dismissed fullscreen content.")
                    // The reference is cleared before loadAd so isAdAvailable is false and a new
                    // ad may load.
                    appOpenAd = null
                    isShowingAd = false
                    completion(true)
                    // This load still passes the daily limit and interval gates, so it may return
                    // without loading.
                    loadAd(activity)
                    RxBus.getInstance().post(BusEvent(EventIds.EVENT_APP_OPEN_ADS_DISMISSED, null))
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.
                    // Set the reference to null so isAdAvailable() returns false.
                    Log.d(LOG_TAG, adError.message)
                    appOpenAd = null
                    isShowingAd = false
                    completion(false)
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    Log.d(LOG_TAG, "Ad showed fullscreen content.")
                    RxBus.getInstance().post(BusEvent(EventIds.EVENT_APP_OPEN_ADS_OPEN, null))
                }
            }
        // Set before show so a second call during presentation gets completion(false) instead of
        // showing twice.
        isShowingAd = true
        appOpenAd?.show(activity)
    }

    /** Check if loadTime was less than n hours ago for cache expiration. */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference: Long = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        // Four hours is 4 × 3600000 = 14400000 ms; an ad loaded exactly that long ago counts as
        // expired.
        return dateDifference < numMilliSecondsPerHour * numHours
    }

}
