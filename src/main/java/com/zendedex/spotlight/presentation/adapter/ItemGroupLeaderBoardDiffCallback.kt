package com.zendedex.spotlight.presentation.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup

/**
 * Leaderboard rows are matched by the group's id; a changed rank or score rebinds the same row.
 */
internal class ItemGroupLeaderBoardDiffCallback : DiffUtil.ItemCallback<DTOGroup>() {
    override fun areItemsTheSame(oldItem: DTOGroup, newItem: DTOGroup): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: DTOGroup, newItem: DTOGroup): Boolean {
        return oldItem == newItem
    }
}
