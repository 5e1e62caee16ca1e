package com.zendedex.spotlight.presentation.adapter

import androidx.recyclerview.widget.DiffUtil

/**
 * For a group's ranking rows, which come as plain objects: rows are the same when equal.
 */
internal class ItemGroupDetailRankingsDiffCallback : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem == newItem
    }

    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem == newItem
    }
}
