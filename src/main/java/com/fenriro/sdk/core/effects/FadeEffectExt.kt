@file:JvmName("FadeEffectKt")

package com.fenriro.sdk.core.effects

import kotlin.math.roundToLong
import kotlin.ranges.coerceIn

fun FadeEffect.isEmpty(): Boolean {
    return fadeInDurationMs == 0L && fadeOutDurationMs == 0L
}

val FadeEffect.hasFadeIn: Boolean
    get() = fadeInDurationMs > 0L

val FadeEffect.hasFadeOut: Boolean
    get() = fadeOutDurationMs > 0L

fun FadeEffect.recalculated(trackDuration: Long): FadeEffect {
    // A copy is returned even when no change is needed, so the result is never the same instance
    // as the input.
    if (isEmpty()) return copy()

    // Fades fit the track, so each is capped at half of it; 3000 and 1000 on a 5000 track stay as
    // they are.
    return if (fadeInDurationMs + fadeOutDurationMs < trackDuration) {
        // fadeIn and fadeOut fit track duration
        val maxFadeEffectDuration = trackDuration / 2L
        copy(
                fadeInDurationMs = fadeInDurationMs.coerceIn(0L, maxFadeEffectDuration),
                fadeOutDurationMs = fadeOutDurationMs.coerceIn(0L, maxFadeEffectDuration)
        )
    } else {

        /*
        We need to recalculate fade-in and fade-out durations to fit total fade effects duration
        into the specified input media duration.

        If fade-in and fade-out durations are equal, the track duration is split evenly between them.
         */

        if (fadeInDurationMs == fadeOutDurationMs) {
            // Splitting an odd length such as 5 gives 3 and 2, so the two parts always add up to
            // the track length.
            val fadeEffectDuration = (trackDuration.toFloat() / 2f).roundToLong()
            FadeEffect(
                    fadeInDurationMs = fadeEffectDuration,
                    fadeOutDurationMs = trackDuration - fadeEffectDuration
            )
        } else {
            // Both fades are scaled by one ratio: 6000 and 2000 on a 4000 track give 0.5, so 3000
            // and 1000, then the fade-in is capped to 2000.
            val ratio = trackDuration.toDouble() / (fadeInDurationMs + fadeOutDurationMs)
            val recalculatedFadeIn = (fadeInDurationMs * ratio).roundToLong().run {
                coerceIn(0L, trackDuration / 2L)
            }
            val recalculatedFadeOut = (fadeOutDurationMs * ratio).roundToLong().run {
                coerceIn(0L, trackDuration / 2L)
            }
            FadeEffect(recalculatedFadeIn, recalculatedFadeOut)
        }
    }
}
