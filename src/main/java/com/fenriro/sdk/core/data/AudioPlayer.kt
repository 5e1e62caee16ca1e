/*
 * Contract for a player of one track prepared from a Uri, covering playback, seeking, range
 * looping, speed and volume, with millisecond positions reported to a single listener.
 */
package com.fenriro.sdk.core.data

import android.net.Uri

interface AudioPlayer {
    fun prepareTrack(uri: Uri)

    fun play(repeat: Boolean, fromMs: Long)

    fun reset(stop: Boolean = false)

    fun removePositionUpdateListener()

    fun repeat(flag: Boolean)

    fun seekTo(positionMs: Long)

    fun pause()

    fun isPlaying(): Boolean

    fun setPositionUpdateListener(listener: (Long) -> Unit)

    fun release()

    fun setVolume(trackVolume: Float)

    fun setSpeed(speed: Float)

    fun hasTrack(): Boolean

    fun playRangeInLoop(fromMs: Long, toMs: Long)
}
