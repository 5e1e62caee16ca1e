/*
 * Models a music clip placed on the editor timeline, plus helpers for it. One helper gives the
 * share of the source the clip covers, one rescales the clip's duration under speed effects, one
 * tests for changes and one builds a display label.
 */
package com.fenriro.sdk.veui.domain.effects

import android.net.Uri
import android.os.ParcelUuid
import android.util.Range
import com.fenriro.sdk.core.domain.SoundRawData
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.ext.getNormalPosition

internal data class EditorMusicEffect(
    override val uuid: ParcelUuid,
    override val sourceUri: Uri,
    override val effectDurationMs: Long,
    override val startOnSourceMs: Long,
    override val startOnTimelineMs: Long,
    override val attachToTimeline: Boolean = true,
    override val volume: Float,
    override val timelineIndex: Int,
    override val playUri: Uri,
    override val normalSpeedEffectDurationMs: Long,
    override val equalizerEffect: EqualizerEffect?,
    override val fadeEffect: FadeEffect,
    val sourceTitle: String,
    val sourceDurationMs: Long,
    val waveData: SoundRawData?,
    val type: MusicEffectType,
    val sourceArtist: String? = null,
    val initialUri: Uri = sourceUri,
    val coverUrl: String = "",
    val sourceTrackUrl: String = "",
    val subtitle: String = ""
) : MusicEffect, TimedEffect {
    override val stableUuid: ParcelUuid
        get() = uuid
}

/**
 * Uses the normal-speed duration, not effectDurationMs, and gives percentages; for example, a
 * start of 30000 and a duration of 15000 on a 60000 ms source give 50 to 75.
 */
internal fun EditorMusicEffect.getPositionRange(): Range<Float> {
    return Range(
        startOnSourceMs.toFloat() / sourceDurationMs.toFloat() * 100F,
        (startOnSourceMs + normalSpeedEffectDurationMs).toFloat() / sourceDurationMs.toFloat() * 100F
    )
}

/**
 * Only effectDurationMs changes: getNormalPosition maps the normal-speed duration and the timeline
 * start through the given speed effects.
 */
internal fun EditorMusicEffect.recalculateEffect(speedEffects: List<SpeedTimedEffect>): EditorMusicEffect {
    val normalPosition = speedEffects.getNormalPosition(normalSpeedEffectDurationMs, startOnTimelineMs)
    return copy(effectDurationMs = normalPosition)
}

/**
 * Checks only these fields. A difference only in fadeEffect, waveData, type, attachToTimeline,
 * artist, initialUri, cover, track url or subtitle gives false.
 */
internal infix fun EditorMusicEffect.notEqual(other: EditorMusicEffect): Boolean {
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
 * Gives the title alone when the artist is null or empty, otherwise "title - artist".
 */
internal val EditorMusicEffect.extendedName: String
    get() {
        return if (sourceArtist.isNullOrEmpty()) {
            sourceTitle
        } else {
            "$sourceTitle - $sourceArtist"
        }
    }
