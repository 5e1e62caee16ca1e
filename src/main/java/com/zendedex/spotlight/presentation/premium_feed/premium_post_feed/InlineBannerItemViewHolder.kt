/*
 * Shows a preloaded Google Mobile Ads banner inside a feed row. bindData takes the AdView held by
 * an AdItem, detaches it from any previous parent and clears the card. It then adds the banner at
 * once, or, while the banner is still loading, sets a listener that adds it when loading ends or
 * clears the card if loading fails. An Android view may have only one parent, so removeChildViews
 * runs before every addView.
 */
package com.zendedex.spotlight.presentation.premium_feed.premium_post_feed

import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.zendedex.spotlight.databinding.ItemInlineAdaptiveBannerBinding
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel
import com.zendedex.spotlight.ui.component.BaseViewHolder

class InlineBannerItemViewHolder(
    private val binding: ItemInlineAdaptiveBannerBinding,
): BaseViewHolder<Any>(binding) {
    companion object {
        val LOG_TAG = "InlineBannerItemViewHolder"

        fun from(parent: ViewGroup): InlineBannerItemViewHolder =
            InlineBannerItemViewHolder(ItemInlineAdaptiveBannerBinding.inflate(android.view.LayoutInflater.from(parent.context), parent, false))
    }

    // region [scope: Internal Functions]

    override fun bindData(itemDisplay: Any) {
        // Items that are not AdItems, or have no AdView, leave the row untouched.
        val adItem = itemDisplay as? DanceChallengeViewModel.DisplayPostItem.AdItem
        adItem?.adView?.let {ad ->
            removeChildViews(this, ad)
            // For an already loaded ad this is undone at once. renderAdView calls
            // removeChildViews, which sets the loading view back to GONE before the banner is
            // added.
            binding.adLoadingView.visibility = View.VISIBLE

            // The AdView may still be loading; if so, render it once loading finishes,
            // otherwise render it right away.
            if (ad.isLoading) {
                // Setting adListener replaces any listener an earlier bind placed on the same
                // AdView, so only the latest holder is told when loading ends.
                ad.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        renderAdView(this@InlineBannerItemViewHolder, ad)
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        val error =
                            java.lang.String
                                .format(
                                    "domain: %s, code: %d, message: %s",
                                    loadAdError.domain,
                                    loadAdError.code,
                                    loadAdError.message,
                                )
                        Log.e(
                            LOG_TAG,
                            "The previous banner ad failed to load with error: "
                                    + error
                                    + ". Attempting to"
                                    + " load the next banner ad in the items list.",
                        )
                        // On failure the card is emptied and the loading view hidden, leaving an
                        // empty row.
                        removeChildViews(this@InlineBannerItemViewHolder, ad)
                    }
                }

            } else {
                renderAdView(this, ad)
            }
        }
    }

    /**
     * Clears this holder's card and also detaches the ad from its current parent, which after
     * recycling may be another holder's card. It also hides the loading view. The cast assumes
     * that parent is a ViewGroup.
     */
    private fun removeChildViews(holder: InlineBannerItemViewHolder, ad: AdView) {
        if (holder.binding.adCardView.childCount > 0) {
            holder.binding.adCardView.removeAllViews()
        }

        if (ad.parent != null) {
            (ad.parent as ViewGroup).removeView(ad)
        }
        holder.binding.adLoadingView.visibility = View.GONE
    }

    private fun renderAdView(holder: InlineBannerItemViewHolder, ad: AdView) {
        removeChildViews(holder, ad)
        holder.binding.adCardView.addView(ad)
    }

    // endregion
}
