package com.zendedex.spotlight.presentation.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel.DisplayPostItem

/**
 * A challenge's rows: post rows are matched by the post's id, the other rows by equality.
 */
internal class PostDIff : DiffUtil.ItemCallback<DisplayPostItem>() {
    override fun areItemsTheSame(oldItem: DisplayPostItem, newItem: DisplayPostItem): Boolean {
        return if (oldItem is DisplayPostItem.PostItem && newItem is DisplayPostItem.PostItem) {
            oldItem.post.id == newItem.post.id
        } else {
            oldItem == newItem
        }
    }

    override fun areContentsTheSame(oldItem: DisplayPostItem, newItem: DisplayPostItem): Boolean {
        return oldItem == newItem
    }
}
