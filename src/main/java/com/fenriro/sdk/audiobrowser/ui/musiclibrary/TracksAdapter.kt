package com.fenriro.sdk.audiobrowser.ui.musiclibrary

import androidx.recyclerview.widget.DiffUtil
import com.fenriro.sdk.audiobrowser.domain.AudioContent

private const val ANIMATION_DURATION = 300L

internal val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AudioContent.TrackState>() {
    override fun areItemsTheSame(oldItem: AudioContent.TrackState, newItem: AudioContent.TrackState) =
        oldItem.source.id == newItem.source.id

    override fun areContentsTheSame(oldItem: AudioContent.TrackState, newItem: AudioContent.TrackState) =
        oldItem == newItem

    override fun getChangePayload(oldItem: AudioContent.TrackState, newItem: AudioContent.TrackState): Any? =
        when {
            // A change in play state alone yields a payload, so the bound row can update just that
            // state instead of rebinding fully.
            oldItem.isPlaying != newItem.isPlaying -> true
            else -> null
        }
}
