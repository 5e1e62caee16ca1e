/*
 * Wraps a featured track with its load state; a non-null adView makes the entry an ad slot.
 */
package com.zendedex.spotlight.presentation.discover.featured

import com.google.android.gms.ads.AdView

data class DisplayChallenge (
    val challenge: FeaturedTrack?,
    var loadState: LoadState,
    var adView: AdView? = null
) {
    val isAdView: Boolean get() =  adView != null
}
