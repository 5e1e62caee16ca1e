@file:JvmName("AiClippingMusicAdapterKt")

package com.fenriro.sdk.veui.ui.aiclipping

import androidx.recyclerview.widget.DiffUtil

internal val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AiClippingTrackState>() {
    // Rows are matched by trackUrl, so two tracks with the same URL count as one item.
    override fun areItemsTheSame(oldItem: AiClippingTrackState, newItem: AiClippingTrackState): Boolean =
        oldItem.track.trackUrl == newItem.track.trackUrl

    override fun areContentsTheSame(oldItem: AiClippingTrackState, newItem: AiClippingTrackState): Boolean =
        oldItem == newItem

    // Runs only for the same item with changed contents. For example, toggling playback alone
    // gives [true, false].
    override fun getChangePayload(oldItem: AiClippingTrackState, newItem: AiClippingTrackState): Any? =
        listOf(
            oldItem.isPlaying != newItem.isPlaying,
            oldItem.downloadStateType != newItem.downloadStateType
        )
}
