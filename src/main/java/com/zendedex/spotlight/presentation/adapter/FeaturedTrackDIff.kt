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
        // Compares the whole items (challenge, load state and ad), so a row whose challenge is
        // replaced or whose fields change is bound again.
        if (newItem != oldItem) return false
        return true
    }

}
