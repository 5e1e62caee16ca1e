package com.fenriro.sdk.playback.internal.exoplayer

import android.os.ParcelUuid
import com.fenriro.sdk.ve.effects.music.MusicEffect

/**
 * One audio track kept in step with the video timeline; positions are timeline milliseconds unless
 * named otherwise.
 */
internal interface MusicEffectPlayer {

    val trackId: ParcelUuid

    fun setSpeed(speed: Float)

    fun seekTo(positionMs: Long)

    fun start(videoPositionMs: Long)

    fun stop()

    fun restart()

    fun release()

    fun putMusicEffect(effect: MusicEffect)

    fun updateMusicEffect(effect: MusicEffect)

    /**
     * Syncs playback state and volume with the video player timeline position.
     */
    fun updatePlayerPosition(positionMs: Int)
}
