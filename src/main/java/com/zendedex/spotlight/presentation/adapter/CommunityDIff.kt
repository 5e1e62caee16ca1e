/*
 * Tells DiffUtil how to compare CommunityRankings: two rows are the same entry when their userid
 * matches, and that row is rebound whenever the two objects are not equal.
 */
package com.zendedex.spotlight.presentation.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zendedex.spotlight.cleansource.domain.dto.CommunityRankings

internal class CommunityDIff: DiffUtil.ItemCallback<CommunityRankings>() {
    override fun areItemsTheSame(oldItem: CommunityRankings, newItem: CommunityRankings): Boolean {
        return oldItem.userid == newItem.userid
    }

    override fun areContentsTheSame(
        oldItem: CommunityRankings,
        newItem: CommunityRankings
    ): Boolean {
        return oldItem == newItem
    }

}
