package com.fenriro.sdk.audiobrowser.domain

sealed class AudioContent {
    /**
     * Playing and downloading are tracked separately for one source.
     */
    data class TrackState(
        val source: AudioSource,
        val isPlaying: Boolean,
        val isDownloading: Boolean,
    ) : AudioContent()

    data class Category(
        val data: AudioContentCategory
    ) : AudioContent()
}
