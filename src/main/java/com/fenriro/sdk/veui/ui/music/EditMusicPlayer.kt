/*
 * Defines the editor-only playback contract used by the equalizer sheet. A source is set from an
 * EditorMusicEffect, then its range and fade are applied before start, and position updates are
 * requested and removed separately.
 */
package com.fenriro.sdk.veui.ui.music

import android.content.Context
import android.util.Range
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

/**
 * Interface for controlling plaback only in editor.
 */
internal interface EditMusicPlayer {

    fun setVolume(volume: Float)

    fun setRange(range: Range<Float>)

    fun setSource(context: Context, musicEffect: EditorMusicEffect)

    fun applyFade(fadeEffect: FadeEffect)

    fun start()

    fun pause()

    fun release()

    fun seekTo(progressPos: Int)

    fun isPlaying(): Boolean

    fun requestCurrentPositionUpdates(frequency: Long = 1, tick: (Long) -> Unit = { })

    fun removeCurrentPositionUpdates()
}
