package com.zendedex.spotlight.presentation.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupBadge

/**
 * Badges are matched by id; a changed count rebinds the same row.
 */
internal class GroupBadgeDiffCallback : DiffUtil.ItemCallback<DTOGroupBadge>() {
    override fun areItemsTheSame(oldItem: DTOGroupBadge, newItem: DTOGroupBadge): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: DTOGroupBadge, newItem: DTOGroupBadge): Boolean {
        return oldItem == newItem
    }
}
