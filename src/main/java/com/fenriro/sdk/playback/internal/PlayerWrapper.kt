/*
 * Declares the single contract that the playback code uses to drive a player, whatever the player
 * behind it is. Frame listeners are supplied through init, and state changes and errors come back
 * through the Listener given to setListener. Release finishes through a callback, and every member
 * except updatePlayerPosition must be implemented.
 */
package com.fenriro.sdk.playback.internal

import android.util.Size
import com.fenriro.sdk.playback.PlaybackError
import com.fenriro.sdk.playback.PlayerState
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect

/**
 * Simple interface to handle player differences by single way
 */
internal interface PlayerWrapper {

    /**
     * Receives player state changes and errors; the wrapper is given one through setListener.
     */
    interface Listener {
        /**
         * Called when a playing state is changed
         */
        fun onStateChanged(state: PlayerState)

        /**
         * Called when an error occurred
         */
        fun onError(e: PlaybackError)
    }

    /**
     * Updates the player's local position. Does nothing by default.
     */
    fun updatePlayerPosition(positionMs: Int) {}

    fun init(videoListener: PlayerVideoFrameListener, audioListener: PlayerAudioFrameListener? = null)

    /**
     * Completion is signalled through onReleased rather than by returning, so callers must not
     * treat the player as released when this call returns.
     */
    fun release(onReleased: () -> Unit)

    fun play(isRepeat: Boolean)

    fun pause()

    fun rewind()

    fun isPlaying(): Boolean

    fun isEnded(): Boolean

    fun setDrawSize(size: Size)

    fun seekTo(timeBundle: TimeBundle, fromUser: Boolean)

    fun getCurrentTimeBundle(): TimeBundle?

    fun getCurrentVideoRecordRange(): VideoRecordRange?

    fun putVideoRanges(videoRanges: List<VideoRecordRange>, seekPosition: TimeBundle? = null): List<LongRange>

    fun setSpeed(speedEffects: Iterable<SpeedTimedEffect>)

    fun setSpeedEnabled(enabled: Boolean)

    fun setMusicEffects(effects: List<MusicEffect>)

    fun updateMusicEffect(effect: MusicEffect)

    fun setVideoVolume(volumeVideo: Float)

    fun setListener(listener: Listener)
}
