/*
 * Declares what a video player must offer: callers give it a surface, a size, video ranges,
 * effects and music, then drive prepare, seek, play and pause. Events come back through Callback
 * for position, range durations, errors, state, screenshots and viewport, and through
 * MaskEffectsListener for mask effect activation.
 */
package com.fenriro.sdk.playback

import android.graphics.Bitmap
import android.util.Size
import android.view.SurfaceHolder
import com.fenriro.sdk.core.gl.GlViewport
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.music.MusicEffect

interface VideoPlayer {
    fun setScaleType(scaleType: PlayerScaleType)
    fun setVideoSize(size: Size)
    fun setSurfaceHolder(surfaceHolder: SurfaceHolder)
    fun clearSurfaceHolder(surfaceHolder: SurfaceHolder)
    fun setVideoRanges(videoRanges: List<VideoRecordRange>, seekTotalPositionMs: Int = -1)
    fun setEffects(effects: Effects)
    fun setMusicEffects(effects: List<MusicEffect>)
    fun updateMusicEffect(effect: MusicEffect)
    fun isPrepared(): Boolean
    fun seekTo(positionMs: Int, skipPlayWhenReady: Boolean)
    fun play(isRepeat: Boolean)
    fun pause()
    /**
     * Returns nothing, and the bitmap is delivered through Callback.onScreenshotTaken.
     */
    fun takeScreenshot()
    fun prepare(size: Size): Boolean
    fun release(wait: Boolean = false)
    fun setVolume(volume: Float)
    fun isPlaying(): Boolean
    fun enableSpeedEffects(enable: Boolean)
    fun enableObjectEffects(enable: Boolean)
    fun setLutIntensity(intensity: Float)
    /**
     * Null detaches the callback, which VideoPlayerProvider does when it returns a player to its
     * pool.
     */
    fun setCallback(callback: Callback?)
    fun setMaskEffectsListener(listener: MaskEffectsListener?)

    /**
     * Every method has an empty default body, so implementers override only the events they need.
     */
    interface Callback {
        fun onVideoPositionChanged(positionMs: Int) {}
        fun onRangeDurationsMsUpdated(durationsMs: List<LongRange>) {}
        fun onVideoPlaybackError(error: PlaybackError) {}
        fun onPlayStateChanged(state: PlayerState) {}
        fun onScreenshotTaken(bmp: Bitmap) {}
        fun onViewportChanged(viewport: GlViewport) {}
    }

    interface MaskEffectsListener {
        fun onEffectInitialActivationStart(path: String) {}
        fun onEffectInitialActivationDone(path: String) {}
    }
}
