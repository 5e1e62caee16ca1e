/*
 * Pairs a checkable effect with its equalizer status, normal or loading.
 */
package com.fenriro.sdk.veui.domain.music

import com.fenriro.sdk.core.effects.CheckableEffect

data class EqualizerEffectData(
    val effect: CheckableEffect,
    val status: EqualizerEffectStatus
)
