/*
 * Gates and shows the post-review rewarded ad for an AdmobManager. canShowRewardedAds decides
 * whether a show is allowed now, using the unit's enabled flag, a daily cap and two stored
 * counters keyed by the unit's type and placement. updateCountingRewardedAdsIfNeeded advances
 * those counters on a refused attempt and again just before each show. showRewardedAds runs the
 * gate, then the optional preAction, then picks the prefetch or fetch-on-demand path and passes
 * the unit's callbacks back to the caller. prefetchRewardedAdsIfNeeded loads the unit ahead of
 * time so the prefetch path has an ad ready.
 */
package com.zendedex.spotlight.admob

import android.app.Activity
import android.util.Log
import com.zendedex.spotlight.admob.dto.AdPlacementType
import com.zendedex.spotlight.admob.dto.AdReloadMode
import com.zendedex.spotlight.admob.dto.DTOAdsFirebaseConfig
import com.zendedex.spotlight.admob.dto.reloadRewardedAd
import com.zendedex.spotlight.admob.dto.showRewardedAd
import com.zendedex.spotlight.utils.BaseActivity

// Show rewarded ads; the ad is only shown once preAction invokes its continuation
fun AdmobManager.showRewardedAds(activity: Activity,
                                 placement: AdPlacementType,
                                 preAction: ((() -> Unit) -> Unit)? = null,
                                 onOpen: (() -> Unit)? = null,
                                 onClose: (() -> Unit)? = null,
                                 onError: (() -> Unit)? = null) {

    // When AdMob is off, no counter moves and only onError fires.
    if (!canShowAdmob()) {
        onError?.invoke()
        return
    }

    // Update counting first/after
    if (!canShowRewardedAds()) {
        // A refused attempt still counts toward the first-show and after intervals, so repeated
        // tries eventually open the gate; see the worked example in the counter update below.
        updateCountingRewardedAdsIfNeeded()
        onError?.invoke()
        return
    }

    // Pre-action
    run {
        // Nothing is shown unless preAction invokes its continuation; with a null preAction the
        // continuation runs at once.
        (preAction ?: { next: () -> Unit -> next() }) preAction@{
            // The config is read again here because preAction can invoke its continuation later
            // than the gate check, and canShowRewardedAds lets a null config through.
            val adsConfig = adRemoteConfig
            if (adsConfig == null) {
                onError?.invoke()
                return@preAction
            }
            val unitIndex = adsConfig.indexOfPostReviewRewardedAd()
            if (unitIndex == -1) {
                onError?.invoke()
                return@preAction
            }

            // The reload mode decides who loads the ad: prefetch shows an already loaded ad and
            // reloads after close or error so the next call has one; fetchOnDemand passes true to
            // the show call and hides a lock UI that every callback clears.
            when (adsConfig.units[unitIndex].reloadMode) {
                AdReloadMode.prefetch -> {
                    showRewardedAdAt(adsConfig, unitIndex, activity, placement, false, {
                        onOpen?.invoke()
                    }, {
                        adsConfig.units[unitIndex].reloadRewardedAd(activity)
                        onClose?.invoke()
                    }, {
                        adsConfig.units[unitIndex].reloadRewardedAd(activity)
                        onError?.invoke()
                    })
                }
                AdReloadMode.fetchOnDemand -> {
                    // Show Lock UI Loading while the ad is fetched
                    (activity as? BaseActivity)?.showLockUILoading()
                    showRewardedAdAt(adsConfig, unitIndex, activity, placement, true, {
                        (activity as? BaseActivity)?.hideLockUILoading()
                        onOpen?.invoke()
                    }, {
                        (activity as? BaseActivity)?.hideLockUILoading()
                        onClose?.invoke()
                    }, {
                        (activity as? BaseActivity)?.hideLockUILoading()
                        onError?.invoke()
                    })
                }
                // An unrecognised reload mode neither shows anything nor moves the counters.
                AdReloadMode.unknow -> { onError?.invoke() }
            }
        }
    }
}

// Show rewarded ads at known index
private fun AdmobManager.showRewardedAdAt(config: DTOAdsFirebaseConfig,
                                          index: Int,
                                          activity: Activity,
                                          type: AdPlacementType,
                                          fetchOnDemand: Boolean,
                                          onOpen: (() -> Unit)?,
                                          onClose: (() -> Unit)?,
                                          onError: (() -> Unit)?) {

    // Update counting first/after
    updateCountingRewardedAdsIfNeeded()

    // Show ads
    config.units[index].showRewardedAd(activity, fetchOnDemand, {
        // The daily count is raised only once the ad opens, and under the caller's placement,
        // while canShowRewardedAds always checks the postPreview count against showPerDay.
        AdmobShares.setShowingCount(type, AdmobShares.getShowingCount(type) + 1)
        onOpen?.invoke()
    }, {
        onClose?.invoke()
    }, {
        onError?.invoke()
    })
}

// Fetch rewarded ads if needed
fun AdmobManager.prefetchRewardedAdsIfNeeded(context: Activity) {
    // Prefetch uses the same gate as showing, so no ad is loaded while the counters would refuse a
    // show.
    if (!canShowAdmob()) { return }
    if (!canShowRewardedAds()) { return }

    val adsConfig = adRemoteConfig ?: return
    val unitIndex = adsConfig.indexOfPostReviewRewardedAd()
    // getOrNull yields null for -1 or any other out-of-range index, so the null check below covers
    // both cases.
    val unit = adsConfig.units.getOrNull(unitIndex)

    // Missing index
    if (unitIndex == -1) { return }
    if (unit == null) { return }

    // Prefetch only if needed
    if (unit.rewardedAd != null) { return }
    // Loads only when no ad is cached and the unit uses prefetch; fetchOnDemand units load when
    // they are shown.
    if (unit.reloadMode != AdReloadMode.prefetch) { return }

    // Pre-fetch
    adsConfig.units[unitIndex].reloadRewardedAd(context) {
    }
}

// Update counting first/after
private fun AdmobManager.updateCountingRewardedAdsIfNeeded() {
    if (!canShowAdmob()) { return }

    val adsConfig = adRemoteConfig ?: return
    val unitIndex = adsConfig.indexOfPostReviewRewardedAd()
    val unit = adsConfig.units.getOrNull(unitIndex)

    // Missing index
    if (unitIndex == -1) { return }
    if (unit == null) { return }

    // Counting prev/after
    val key = "${unit.tmpType.name}-${unit.tmpPlacement.name}"
    // The try block computes the new counter values and the finally block logs them and writes
    // both back, whichever return is taken.
    var firstShowInterval = unit.getCountingFirstShowInterval(key)
    var afterInterval = unit.getCountingAfterInterval(key)

    try {
        // Example with firstShowInterval 2 and afterInterval 3, both counters starting at 0: the
        // first two attempts are refused and raise the first counter to 2; the third is allowed,
        // and this branch sets after to 3 and first to 3; the next three are refused while after
        // counts down to 0; the seventh is allowed and the reset below sets after back to 3. Shows
        // fall on the third attempt and then every fourth.
        if (firstShowInterval <= unit.firstShowInterval) {
            if (firstShowInterval == unit.firstShowInterval) afterInterval = unit.afterInterval
            firstShowInterval++
            return
        }

        // Past the first-show phase the first counter stays at firstShowInterval + 1, and only the
        // after counter moves.
        if (afterInterval > 0) {
            afterInterval--
            return
        }

        // Reached only when the after counter is already 0, which is an allowed attempt, so the
        // gap starts over.
        afterInterval = unit.afterInterval
    } finally {
        Log.i(AdmobManager.TAG, "updateCountingRewardedAdsIfNeeded: -----------------------------------------------------------")
        Log.i(AdmobManager.TAG, "updateCountingRewardedAdsIfNeeded: firstShowInterval: ${unit.firstShowInterval}")
        Log.i(AdmobManager.TAG, "updateCountingRewardedAdsIfNeeded: afterInterval: ${unit.afterInterval}")
        Log.i(AdmobManager.TAG, "updateCountingRewardedAdsIfNeeded: countingFirstShowInterval: $firstShowInterval")
        Log.i(AdmobManager.TAG, "updateCountingRewardedAdsIfNeeded: countingAfterInterval: $afterInterval")

        // Update counting prev/after
        unit.setCountingFirstShowInterval(firstShowInterval, key)
        unit.setCountingAfterInterval(afterInterval, key)
    }
}

/**
 * Returns false when AdMob is off, true when no remote config is loaded yet, and false when the
 * post-review unit is missing.
 */
fun AdmobManager.canShowRewardedAds(): Boolean {
    if (!canShowAdmob()) { return false }

    // Get first/after counting
    val adsConfig = adRemoteConfig ?: return true
    val unitIndex = adsConfig.indexOfPostReviewRewardedAd()
    val unit = adsConfig.units.getOrNull(unitIndex)

    if (unitIndex == -1) { return false }
    if (unit == null) { return false }

    // Check limit
    val key = "${unit.tmpType.name}-${unit.tmpPlacement.name}"
    val firstShowInterval = unit.getCountingFirstShowInterval(key)
    val afterInterval = unit.getCountingAfterInterval(key)
    // This count is zeroed on a new day only by AdmobShares.resetShowingCountIfNeeded.
    val showingCount = AdmobShares.getShowingCount(AdPlacementType.postPreview)

    Log.i(AdmobManager.TAG, "canShowRewardedAds: -----------------------------------------------------------")
    Log.i(AdmobManager.TAG, "canShowRewardedAds: firstShowInterval: ${unit.firstShowInterval}")
    Log.i(AdmobManager.TAG, "canShowRewardedAds: afterInterval: ${unit.afterInterval}")
    Log.i(AdmobManager.TAG, "canShowRewardedAds: countingFirstShowInterval: ${firstShowInterval}")
    Log.i(AdmobManager.TAG, "canShowRewardedAds: countingAfterInterval: ${afterInterval}")

    // The order matters: a disabled unit or a reached daily cap refuses before the counters are
    // looked at. Then a first counter exactly at the threshold allows the first show, and after
    // that only an after counter at or below 0 allows one.
    return when {
        unit.isEnabled == false -> false
        showingCount >= unit.showPerDay -> false
        firstShowInterval < unit.firstShowInterval -> false
        firstShowInterval == unit.firstShowInterval -> true
        afterInterval <= 0 -> true
        else -> false
    }
}
