package com.fenriro.sdk.veui.domain.effects

import android.util.Range
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.ext.getNormalPosition

/**
 * Percent of the source track covered by the effect, e.g. start 30000 and normal duration 15000 on
 * a 60000 ms source give 50 to 75. A zero source duration yields NaN or infinity.
 */
internal fun EditorMusicEffect.getPositionRange(): Range<Float> {
    return Range(
        startOnSourceMs.toFloat() / sourceDurationMs.toFloat() * 100F,
        (startOnSourceMs + normalSpeedEffectDurationMs).toFloat() / sourceDurationMs.toFloat() * 100F
    )
}

/**
 * Only the normal position is recomputed from the speed effects; every other field is carried over
 * unchanged by the copy.
 */
internal fun EditorMusicEffect.recalculateEffect(speedEffects: List<SpeedTimedEffect>): EditorMusicEffect {
    val normalPosition = getNormalPosition(speedEffects, normalSpeedEffectDurationMs, startOnTimelineMs)
    return copy(normalPosition = normalPosition)
}

/**
 * Field-by-field difference check; fields not listed here, such as normalPosition and
 * sourceArtist, never make two effects unequal.
 */
internal fun EditorMusicEffect.notEqual(other: EditorMusicEffect): Boolean {
    return uuid != other.uuid ||
            sourceUri != other.sourceUri ||
            effectDurationMs != other.effectDurationMs ||
            startOnSourceMs != other.startOnSourceMs ||
            startOnTimelineMs != other.startOnTimelineMs ||
            volume != other.volume ||
            timelineIndex != other.timelineIndex ||
            playUri != other.playUri ||
            normalSpeedEffectDurationMs != other.normalSpeedEffectDurationMs ||
            equalizerEffect != other.equalizerEffect ||
            sourceTitle != other.sourceTitle ||
            sourceDurationMs != other.sourceDurationMs
}

/**
 * Shows the title alone when the artist is null or empty, otherwise joins them as "title -
 * artist".
 */
internal val EditorMusicEffect.extendedName: String
    get() {
        return if (sourceArtist.isNullOrEmpty()) {
            sourceTitle
        } else {
            "$sourceTitle - $sourceArtist"
        }
    }
