/*
 * Builds an inline adaptive banner AdView for the challenge detail placement and adds it to a list
 * of display posts. appendAdViewIfNeeded checks the placement config, the list and canShowAdmob
 * before it calls getAdView. getAdView sizes the banner to the screen width in dp and starts
 * loading it in viewModelScope.
 */
package com.zendedex.spotlight.presentation.featureddetail

import android.content.Context

import androidx.lifecycle.viewModelScope

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.admob.AdmobManager
import com.zendedex.spotlight.admob.getInlineBannerAds
import com.zendedex.spotlight.admob.dto.AdPlacementType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun DanceChallengeViewModel.getAdView(): AdView? {
    val context = SpotlightApp.context ?: return null

    // This looks up the same challengeDetail placement that appendAdViewIfNeeded checks.
    val adInlineBanner = AdmobManager.instance.getInlineBannerAds(AdPlacementType.challengeDetail) ?: return null

    val adView = AdView(context)
    // The width is in dp: for example, 1080 px at density 2.625 gives 411.
    adView.adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, getAdWidth(context))
    adView.adUnitId = adInlineBanner.adUnitID
    // The load is launched asynchronously, so the view is returned before any ad has arrived.
    viewModelScope.launch(Dispatchers.Main) { adView.loadAd(AdRequest.Builder().build()) }

    return adView
}

// Screen width in dp
private fun getAdWidth(context: Context): Int {
    val displayMetrics = context.resources.displayMetrics
    return (displayMetrics.widthPixels / displayMetrics.density).toInt()
}

fun DanceChallengeViewModel.appendAdViewIfNeeded(posts: List<DanceChallengeViewModel.DisplayPostItem>, insertToTop: Boolean = false): List<DanceChallengeViewModel.DisplayPostItem> {
    val adInlineBanner = AdmobManager.instance.getInlineBannerAds(AdPlacementType.challengeDetail)
    // In these cases the same list instance is returned unchanged.
    if (adInlineBanner == null || posts.isEmpty() || !AdmobManager.instance.canShowAdmob() || !adInlineBanner.isEnabled) return posts

    val newItems = posts.toMutableList()

    // If getAdView returns null, the copy is returned without an ad. At most one AdItem is added
    // per call, first or last depending on insertToTop.
    getAdView()?.let {
        val item = DanceChallengeViewModel.DisplayPostItem.AdItem(it)
        if (insertToTop) {
            newItems.add(0, item)
        } else {
            newItems.add(item)
        }
    }

    return newItems
}
