/*
 * Stores per-day ad show counters, and the date they were last reset, in a private
 * SharedPreferences file named after this object's class. The home feed, challenge detail and post
 * preview counters are read and written through getShowingCount and setShowingCount by placement,
 * while the app-open count has its own public accessors. resetShowingCountIfNeeded zeroes every
 * counter and stamps the date once the stored date is no longer today, which turns the showPerDay
 * checks into daily limits. Every access goes through SpotlightApp.context, so with a null context
 * the count reads return 0 and writes are dropped.
 */
package com.zendedex.spotlight.admob

import android.content.Context
import android.text.format.DateUtils
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.admob.dto.AdPlacementType
import java.util.Date

object AdmobShares {
    val key: String = this.javaClass.name
    /**
     * A missing date, stored as -1 or unreadable without a context, is replaced by now and stored,
     * so the first reset check on a fresh install sees today and clears nothing.
     */
    private fun getResetDate(): Date {
        var timeInMilli: Long = SpotlightApp.context
            ?.getSharedPreferences(key, Context.MODE_PRIVATE)
            ?.getLong(AdmobKey.resetDate.name, -1)
            ?: -1

        if (timeInMilli == -1L) {
            setResetDate(Date())
            timeInMilli = Date().time
        }

        return Date(timeInMilli)
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk later, so a read right
     * after sees the new value.
     */
    private fun setResetDate(value: Date) {
        SpotlightApp.context
            ?.getSharedPreferences(key, Context.MODE_PRIVATE)
            ?.edit()?.putLong(AdmobKey.resetDate.name, value.time)
            ?.apply()
    }

    /**
     * Entry names are used as the preference keys, so renaming an entry loses the value stored
     * under it.
     */
    enum class AdmobKey {
        resetDate,
        showInterstitialAdOnHomeFeedCount,
        showInterstitialAdOnChallengeCount,
        showRewardedAdsOnPostPreview,
        showAppOpenADCount
    }

    private fun getShowInterstitialAdOnHomeFeedCount(): Int {
        return SpotlightApp.context
            ?.getSharedPreferences(key, Context.MODE_PRIVATE)
            ?.getInt(AdmobKey.showInterstitialAdOnHomeFeedCount.name, 0)
            ?: 0
    }

    private fun setShowInterstitialAdOnHomeFeedCount(value: Int) {
        SpotlightApp.context
            ?.getSharedPreferences(key, Context.MODE_PRIVATE)
            ?.edit()
            ?.putInt(AdmobKey.showInterstitialAdOnHomeFeedCount.name, value)
            ?.apply()
    }

    private fun getShowInterstitialAdOnChallengeCount(): Int {
        return SpotlightApp.context
            ?.getSharedPreferences(key, Context.MODE_PRIVATE)
            ?.getInt(AdmobKey.showInterstitialAdOnChallengeCount.name, 0)
            ?: 0
    }

    private fun setShowInterstitialAdOnChallengeCount(value: Int) {
        SpotlightApp.context
            ?.getSharedPreferences(key, Context.MODE_PRIVATE)
            ?.edit()
            ?.putInt(AdmobKey.showInterstitialAdOnChallengeCount.name, value)
            ?.apply()
    }

    fun getShowAppOpenADCount(): Int {
        return SpotlightApp.context
            ?.getSharedPreferences(key, Context.MODE_PRIVATE)
            ?.getInt(AdmobKey.showAppOpenADCount.name, 0)
            ?: 0
    }

    fun setShowAppOpenADCount(value: Int) {
        SpotlightApp.context
            ?.getSharedPreferences(key, Context.MODE_PRIVATE)
            ?.edit()
            ?.putInt(AdmobKey.showAppOpenADCount.name, value)
            ?.apply()
    }

    fun getShowRewardedAdsOnPostPreview(): Int {
        return SpotlightApp.context
            ?.getSharedPreferences(key, Context.MODE_PRIVATE)
            ?.getInt(AdmobKey.showRewardedAdsOnPostPreview.name, 0)
            ?: 0
    }

    fun setShowRewardedAdsOnPostPreview(value: Int) {
        SpotlightApp.context
            ?.getSharedPreferences(key, Context.MODE_PRIVATE)
            ?.edit()
            ?.putInt(AdmobKey.showRewardedAdsOnPostPreview.name, value)
            ?.apply()
    }

    /**
     * Placements other than these three are ignored on write and read back as 0 by
     * getShowingCount.
     */
    fun setShowingCount(placement: AdPlacementType, value: Int) {
        when(placement) {
            AdPlacementType.homeFeed -> setShowInterstitialAdOnHomeFeedCount(value)
            AdPlacementType.challengeDetail -> setShowInterstitialAdOnChallengeCount(value)
            AdPlacementType.postPreview -> setShowRewardedAdsOnPostPreview(value)
            else -> {}
        }
    }

    fun getShowingCount(placement: AdPlacementType): Int {
        return when(placement) {
            AdPlacementType.homeFeed -> getShowInterstitialAdOnHomeFeedCount()
            AdPlacementType.challengeDetail -> getShowInterstitialAdOnChallengeCount()
            AdPlacementType.postPreview -> getShowRewardedAdsOnPostPreview()
            else -> 0
        }
    }

    /**
     * Until this runs, counts from an earlier day still apply to the caps.
     */
    fun resetShowingCountIfNeeded() {
        // Reset Ads info
        if (!DateUtils.isToday(getResetDate().time)) {
            setShowInterstitialAdOnHomeFeedCount(0)
            setShowInterstitialAdOnChallengeCount(0)
            setShowRewardedAdsOnPostPreview(0)
            setShowAppOpenADCount(0)
            // The date is stamped after the counters are cleared, so later calls on the same day
            // do nothing.
            setResetDate(Date())
        }
    }
}
