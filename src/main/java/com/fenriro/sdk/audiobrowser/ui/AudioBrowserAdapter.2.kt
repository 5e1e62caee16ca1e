package com.fenriro.sdk.audiobrowser.ui

import androidx.recyclerview.widget.DiffUtil
import com.fenriro.sdk.audiobrowser.data.BrowserTrackData

/**
 * Diff rules for the browser list, which mixes categories and tracks; an item is matched by the id
 * of its own kind.
 */
internal val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BrowserTrackData>() {

    override fun areItemsTheSame(oldItem: BrowserTrackData, newItem: BrowserTrackData): Boolean {
        return when {
            oldItem is BrowserTrackData.Category && newItem is BrowserTrackData.Category -> {
                oldItem.trackCategory.id == newItem.trackCategory.id
            }
            oldItem is BrowserTrackData.Track && newItem is BrowserTrackData.Track -> {
                oldItem.durationTrackData.id == newItem.durationTrackData.id
            }
            else -> false
        }
    }

    override fun areContentsTheSame(
        oldItem: BrowserTrackData,
        newItem: BrowserTrackData
    ): Boolean = oldItem == newItem
}
