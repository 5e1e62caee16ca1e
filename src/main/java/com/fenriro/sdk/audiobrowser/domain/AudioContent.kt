/*
 * Models audio browser list items as either a track with playback and download flags or a
 * category, with list helpers to cast, build and reset those states.
 */
package com.fenriro.sdk.audiobrowser.domain

sealed class AudioContent {
    data class TrackState(
        val source: AudioSource,
        val isPlaying: Boolean,
        val isDownloading: Boolean,
    ) : AudioContent()

    data class Category(
        val data: AudioContentCategory
    ) : AudioContent()
}

/**
 * Casts every element, so a list that mixes categories and tracks throws ClassCastException;
 * asCategories behaves the same way.
 */
fun List<AudioContent>.asTracks(): List<AudioContent.TrackState> {
    return map { it as AudioContent.TrackState }
}

fun List<AudioContent>.asCategories(): List<AudioContent.Category> {
    return map { it as AudioContent.Category }
}

fun List<AudioContent.TrackState>.resetDownloading(): List<AudioContent.TrackState> {
    return map { it.copy(isDownloading = false) }
}

/**
 * Unlike resetDownloading, this also clears isPlaying.
 */
fun List<AudioContent.TrackState>.resetPlaying(): List<AudioContent.TrackState> {
    return map { it.copy(isPlaying = false, isDownloading = false) }
}

internal fun List<AudioSource>.asAudioTracks(): List<AudioContent.TrackState> {
    return this.map { AudioContent.TrackState(source = it, isPlaying = false, isDownloading = false) }
}

internal fun List<AudioContent.TrackState>.printShortForm(): String {
    return joinToString(separator = "\n") {
        it.printShortForm()
    }
}

internal fun AudioContent.TrackState.printShortForm(): String {
    // For example, a track that is playing and not downloading prints as its uri followed by
    // /true/false.
    return "${source.uri}/$isPlaying/$isDownloading"
}
