/*
 * Describes a music clip placed on the timeline and derives its playback volume at a timeline
 * position from its base volume and fade settings.
 */
package com.fenriro.sdk.ve.effects.music

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.effects.hasFadeIn
import com.fenriro.sdk.core.effects.hasFadeOut
import com.fenriro.sdk.core.effects.isEmpty

interface MusicEffect {
    val playUri: Uri
    val sourceUri: Uri

    val normalSpeedEffectDurationMs: Long
    val effectDurationMs: Long

    // start position on timeline
    val startOnTimelineMs: Long

    // start position on source media
    val startOnSourceMs: Long

    val volume: Float

    /**
     * The fade effect which should be applied to this music
     */
    val fadeEffect: FadeEffect

    val equalizerEffect: EqualizerEffect?

    val uuid: ParcelUuid
}

/**
 * The range ends at start plus duration and includes that end, matching asTimelineRange.
 */
fun MusicEffect.obtainVolume(posOnTimeline: Int): Float {
    val lRange = LongRange(startOnTimelineMs, startOnTimelineMs + effectDurationMs)

    return lRange.obtainVolume(volume, fadeEffect, posOnTimeline)
}

/**
 * Without a fade, the clamped volume is returned for any position, even one outside the range.
 * Fade-in is tested before fade-out, and the fade branches scale maxVolume without clamping. For
 * example, with range 0..10000 and maxVolume 0.8, a 2000 ms fade-in at 500 gives 0.8×0.25 = 0.2,
 * and a 1000 ms fade-out at 9500 gives 0.8×(1−500/1000) = 0.4.
 */
fun LongRange.obtainVolume(maxVolume: Float, fadeEffect: FadeEffect, posOnTimeline: Int): Float = when {
    fadeEffect.isEmpty() -> maxVolume.coerceIn(0f, 1f)
    posOnTimeline >= first && posOnTimeline <= last -> { // if currentPos out of range -> set volume to 0
        when {
            fadeEffect.hasFadeIn && posOnTimeline <= (first + fadeEffect.fadeInDurationMs) ->
                maxVolume * ((posOnTimeline - first).toFloat() / fadeEffect.fadeInDurationMs)
            fadeEffect.hasFadeOut && posOnTimeline >= (last - fadeEffect.fadeOutDurationMs) ->
                maxVolume * (1f - (posOnTimeline - (last - fadeEffect.fadeOutDurationMs)).toFloat() / fadeEffect.fadeOutDurationMs)
            else -> maxVolume.coerceIn(0f, 1f)
        }
    }
    else -> 0f
}

val MusicEffect.asTimelineRange: LongRange
    get() = LongRange(startOnTimelineMs, startOnTimelineMs + effectDurationMs)
