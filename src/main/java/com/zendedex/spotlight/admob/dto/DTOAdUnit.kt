/*
 * Holds one ad unit's settings and any loaded interstitial or rewarded ad, and keeps two counters
 * in CacheManager. Each setter stores its counter for 24 hours, and the matching getter reads it
 * back. The default key is built from the current type and placement, so units that share that
 * pair also share their counters.
 */
package com.zendedex.spotlight.admob.dto

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.service.cache_manager.CacheManager
import java.util.UUID

/**
 * type and placement can be reassigned, but tmpType and tmpPlacement stay as constructed; only the
 * mutable pair feeds the default counter keys.
 */
class DTOAdUnit(
    var type: AdUnitType, // mediation/interstitial/appOpen/rewarded/inlineAdaptiveBanner
    val tmpType: AdUnitType,
    var placement: AdPlacementType,
    val tmpPlacement: AdPlacementType,
    val isEnabled: Boolean,
    val adUnitID: String,
    val showPerDay: Int,
    val firstShowInterval: Int = 0,
    val afterInterval: Int = 0,
    val reloadMode: AdReloadMode
) {
    val TAG: String = this.javaClass.name
    /**
     * Both ad references start null and are only filled in by callers outside this class.
     */
    var mInterstitialAd: InterstitialAd? = null
    var rewardedAd: RewardedAd? = null

    /**
     * A fresh random id is made for each instance, so two units with identical settings still
     * differ by id.
     */
    val id: String = UUID.randomUUID().toString()

    // Counters are cached for 24 hours, keyed by "<type>-<placement>" by default
    fun setCountingFirstShowInterval(countingNumber: Int, key: String = "${type.name}-${placement.name}") {
        // When SpotlightApp.getInstance() returns null, nothing is saved.
        SpotlightApp.getInstance()
            ?.let { app ->
                CacheManager.getInstance(app).saveCodableObject(
                    item = countingNumber,
                    key = CacheManager.Key.AdUnitCountingFirstShowInterval(key),
                    expireTimeInterval = CacheManager.CacheExpireTimeInterval.Hours(24L)
                )
            }
    }

    /**
     * Returns the cached count through a non-local return from inside let, for example under key
     * "interstitial-splash" for type interstitial and placement splash.
     */
    fun getCountingFirstShowInterval(key: String = "${type.name}-${placement.name}"): Int {
        SpotlightApp.getInstance()
            ?.let { app ->
                CacheManager.getInstance(app).getCodableObject<Int>(
                    CacheManager.Key.AdUnitCountingFirstShowInterval(
                        key
                    )
                )
                    ?.let { countingNumber -> return countingNumber }
            }

        // Reached when there is no app instance or no cached value, which includes an entry whose
        // 24 hours have run out.
        return 0
    }

    /**
     * Uses a separate cache key type from the first-show counter, so the two counts stay apart
     * even under the same key string.
     */
    fun setCountingAfterInterval(countingNumber: Int, key: String = "${type.name}-${placement.name}") {
        SpotlightApp.getInstance()
            ?.let { app ->
                CacheManager.getInstance(app).saveCodableObject(
                    item = countingNumber,
                    key = CacheManager.Key.AdUnitCountingAfterInterval(key),
                    expireTimeInterval = CacheManager.CacheExpireTimeInterval.Hours(24L)
                )
            }
    }

    /**
     * Reads the after-interval count the same way, defaulting to 0.
     */
    fun getCountingAfterInterval(key: String = "${type.name}-${placement.name}"): Int {
        SpotlightApp.getInstance()
            ?.let { app ->
                CacheManager.getInstance(app).getCodableObject<Int>(
                    CacheManager.Key.AdUnitCountingAfterInterval(
                        key
                    )
                )
                    ?.let { countingNumber -> return countingNumber }
            }

        return 0
    }
}
