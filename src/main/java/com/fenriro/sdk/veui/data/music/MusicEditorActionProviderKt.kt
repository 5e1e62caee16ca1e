@file:JvmName("MusicEditorActionProviderKt")

package com.fenriro.sdk.veui.data.music

import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.effects.ve.VideoEffectProvider

/**
 * Factory function named like the interface so callers can construct the default implementation
 * with the equalizer providers.
 */
internal fun MusicEditorActionProvider(
    equalizerEffects: List<VideoEffectProvider<EqualizerEffect>>,
): MusicEditorActionProvider = DefaultMusicEditorActionProvider(equalizerEffects)
