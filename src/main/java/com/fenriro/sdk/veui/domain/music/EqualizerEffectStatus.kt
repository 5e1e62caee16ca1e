/*
 * Two singleton equalizer states, so a when over them can be exhaustive.
 */
package com.fenriro.sdk.veui.domain.music

sealed class EqualizerEffectStatus {
    object Normal : EqualizerEffectStatus()
    object Loading : EqualizerEffectStatus()
}
