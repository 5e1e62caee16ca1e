/*
 * Describes the audio sources for an encode plus an extra source Uri, with factories for an empty
 * set and for a single buffer source.
 */
package com.fenriro.sdk.core.encoding

import android.net.Uri

data class AudioEncodeData(
    val sources: List<AudioEncodeSourceParams>,
    val extraAudioSourceUri: Uri
) {

    companion object {
        @JvmStatic
        val Empty: AudioEncodeData
            get() = AudioEncodeData(emptyList(), Uri.EMPTY)

        @JvmStatic
        fun getSingleBufferSource(extraAudioSourceUri: Uri) = AudioEncodeData(
            listOf(AudioEncodeSourceParams.BufferAudio()),
            extraAudioSourceUri
        )
    }

    init {
        // At most one microphone source is allowed; a second one throws IllegalArgumentException
        // at construction.
        require(sources.count { it.isMicUsed() } <= 1)
    }

    val micAudioSource: AudioEncodeSourceParams.Mic?
        get() = sources
            .firstOrNull { it.isMicUsed() }
            ?.let { source -> source as? AudioEncodeSourceParams.Mic }

    fun isEmpty() = sources.isEmpty()
}
