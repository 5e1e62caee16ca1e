/*
 * Contract for an audio sink: buffered writes, flush, release, play state, and queries for
 * position and buffer fullness.
 */
package com.fenriro.sdk.playback.internal.avplayer.audio

import java.nio.ByteBuffer

internal interface AVPlayerAudioOutput {
    fun write(data: ByteBuffer)
    fun flush()
    fun release()
    val playbackPositionFrames: Long
    val canWriteMore: Boolean
    val isReadyForPlayback: Boolean
    var isPlaying: Boolean
}
