package com.zendedex.spotlight.presentation.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup

/**
 * For the group and school lists: groups are matched by their id, other rows by equality.
 */
internal class GroupDiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return if (oldItem is DTOGroup && newItem is DTOGroup) oldItem.id == newItem.id else oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }
}
