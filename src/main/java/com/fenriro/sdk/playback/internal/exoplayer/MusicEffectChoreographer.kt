/*
 * Sends one set of playback commands to a list of per-effect music players so that several tracks
 * follow the video together. prepare releases any earlier players, then builds one
 * SingleMusicEffectPlayer per effect at the last speed set. Speed, seek, start, stop, restart and
 * position updates are passed to each player in list order. release frees and clears them all, so
 * commands do nothing until prepare runs again.
 */
package com.fenriro.sdk.playback.internal.exoplayer

import android.content.Context
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.effects.music.MusicEffect

internal class MusicEffectChoreographer(
    private val context: Context,
    private val name: String
) {

    /**
     * Kept so that players built by a later prepare start at the current speed rather than at 1.
     */
    private var speed = 1f
    private val musicEffectPlayers = mutableListOf<MusicEffectPlayer>()

    private val logTag: String by lazy(LazyThreadSafetyMode.NONE) {
        "ExoPlayerImpl${name}"
    }

    fun prepare(effects: List<MusicEffect>) {
        SdkLogger.debug(logTag, "prepare")
        release()
        effects.forEach { effect ->
            musicEffectPlayers.add(provideMusicPlayer(effect))
        }
    }

    fun setSpeed(speed: Float) {
        SdkLogger.debug(logTag, "setSpeed = $speed")
        this.speed = speed
        musicEffectPlayers.forEach {
            it.setSpeed(speed)
        }
    }

    fun seekTo(pos: Long) {
        musicEffectPlayers.forEach {
            it.seekTo(pos)
        }
    }

    fun restart() {
        SdkLogger.debug(logTag, "restart")
        musicEffectPlayers.forEach {
            it.restart()
        }
    }

    fun start(videoPositionMs: Long) {
        SdkLogger.debug(logTag, "start from = $videoPositionMs")
        musicEffectPlayers.forEach {
            it.start(videoPositionMs)
        }
    }

    fun stop() {
        SdkLogger.debug(logTag, "stop")
        musicEffectPlayers.forEach {
            it.stop()
        }
    }

    fun release() {
        SdkLogger.debug(logTag, "release")
        musicEffectPlayers.forEach {
            it.release()
        }
        musicEffectPlayers.clear()
    }

    fun updatePlayerPosition(posMs: Int) {
        musicEffectPlayers.forEach { player ->
            player.updatePlayerPosition(posMs)
        }
    }

    fun updateAudioPlayerEffect(effect: MusicEffect) {
        SdkLogger.debug(logTag, "updateAudioPlayerEffect = $effect")
        // Matches the effect's uuid against trackId and updates only the first match; with no
        // match the update is dropped.
        musicEffectPlayers
            .firstOrNull { it.trackId == effect.uuid }
            ?.updateMusicEffect(effect)
    }

    private fun provideMusicPlayer(effect: MusicEffect): MusicEffectPlayer =
        SingleMusicEffectPlayer(context, effect).apply { setSpeed(speed) }
}
