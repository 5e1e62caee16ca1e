/*
 * Declares the source of music timeline actions and a factory that backs it with the default
 * implementation, built from the equalizer providers.
 */
package com.fenriro.sdk.veui.data.music

import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.effects.ve.VideoEffectProvider

interface MusicEditorActionProvider {
    fun provide(supportsExternalMusic: Boolean): List<MusicEffectTimelineEditorAction>
}

internal fun MusicEditorActionProvider(
    equalizerEffects: List<VideoEffectProvider<EqualizerEffect>>,
): MusicEditorActionProvider = DefaultMusicEditorActionProvider(equalizerEffects)
