package com.zendedex.spotlight.presentation.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zendedex.spotlight.presentation.discover.featured.DisplayChallenge

internal class FeaturedTrackDIff: DiffUtil.ItemCallback<DisplayChallenge>() {
    override fun areItemsTheSame(oldItem: DisplayChallenge, newItem: DisplayChallenge): Boolean {
        // Two items count as the same only when both the ad id and the challenge id match.
        if (newItem.adView?.id != oldItem.adView?.id || newItem.challenge?.id != oldItem.challenge?.id) return false
        return true
    }

    override fun areContentsTheSame(oldItem: DisplayChallenge, newItem: DisplayChallenge): Boolean {
        // Tests only the ids, as areItemsTheSame does, so a changed field on an item with
        // unchanged ids triggers no rebind.
        if (newItem.adView?.id != oldItem.adView?.id && newItem.challenge?.id != oldItem.challenge?.id) return false
        return true
    }

}
