/*
 * Shows an interstitial for a placement only after every gate passes: the user may see ads, a
 * matching unit exists, the unit is enabled, and today's count is below showPerDay. Any failed
 * gate calls onError. The unit's reload mode picks the path. Prefetch shows the ad and reloads the
 * unit after close or error. Fetch-on-demand shows a lock overlay (only for BaseActivity) and
 * forces a reload attempt, removing the overlay on every outcome.
 */
package com.zendedex.spotlight.admob

import android.app.Activity
import com.zendedex.spotlight.admob.dto.AdPlacementType
import com.zendedex.spotlight.admob.dto.AdReloadMode
import com.zendedex.spotlight.admob.dto.AdUnitType
import com.zendedex.spotlight.admob.dto.DTOAdsFirebaseConfig
import com.zendedex.spotlight.admob.dto.reloadInterstitialAd
import com.zendedex.spotlight.admob.dto.showInterstitialAd
import com.zendedex.spotlight.utils.BaseActivity

fun AdmobManager.showInterstitialAds(
    activity: Activity,
    placement: AdPlacementType,
    onOpen: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
    onError: (() -> Unit)? = null
) {
    if (!canShowAdmob()) {
        onError?.invoke()
        return
    }

    adRemoteConfig?.let { config ->
        val index = config.indexOf(AdUnitType.interstitial, placement = placement)

        // indexOf gives -1 when no unit has this type and placement.
        if (index == -1) {
            onError?.invoke()
            return
        }

        val showingCount = AdmobShares.getShowingCount(placement = placement)

        // With showPerDay 3 and a stored count of 3, the show is refused.
        if (!config.units!![index].isEnabled || showingCount >= config.units!![index].showPerDay) {
            onError?.invoke()
            return
        }

        when (config.units!![index].reloadMode) {
            AdReloadMode.prefetch -> {
                showAd(config, index, activity, showingCount, placement, false,
                    { onOpen?.invoke() }, { config.units!![index].reloadInterstitialAd(activity); onClose?.invoke() }, { config.units!![index].reloadInterstitialAd(activity); onError?.invoke() }
                )
            }

            AdReloadMode.fetchOnDemand -> {
                (activity as? BaseActivity)?.showLockUILoading()

                // true asks showInterstitialAd to try loading the ad before showing it.
                showAd(config, index, activity, showingCount, placement, true,
                    { (activity as? BaseActivity)?.hideLockUILoading(); onOpen?.invoke() }, { (activity as? BaseActivity)?.hideLockUILoading(); onClose?.invoke() }, { (activity as? BaseActivity)?.hideLockUILoading(); onError?.invoke() }
                )
            }

            AdReloadMode.unknow -> {
                onError?.invoke()
            }
        }
    } ?: run {
        onError?.invoke()
    }
}

private fun showAd(
    config: DTOAdsFirebaseConfig,
    index: Int,
    activity: Activity,
    showingCount: Int,
    placement: AdPlacementType,
    forceReloadAttempt: Boolean,
    onOpen: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
    onError: (() -> Unit)? = null
) {
    config.units!![index].showInterstitialAd(activity, showingCount, forceReloadAttempt,
        {
            // Uses the count read before showing, so a stored 2 becomes 3 once the ad opens.
            AdmobShares.setShowingCount(placement = placement, (showingCount + 1))
            onOpen?.invoke()
        },
        {
            onClose?.invoke()
        },
        {
            onError?.invoke()
        }
    )
}
