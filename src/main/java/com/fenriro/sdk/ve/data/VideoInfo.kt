package com.fenriro.sdk.ve.data

import android.util.Size
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect

/**
 * Holds the result of one export: how long the task and the output video took, their frame size,
 * applied effects, music and the source ranges used.
 */
data class VideoInfo(
    val exportTaskDurationMs: Long,
    val exportedVideoDurationMs: Long,
    val size: Size,
    val aspectRatio: Double,
    val effects: Effects,
    val musicEffects: List<MusicEffect>,
    val sources: List<VideoInfoRange>
) {
    data class VideoInfoRange(
        val title: String?,
        val type: String,
        val duration: Long,
        val startMs: Int,
        val endMs: Int
    )

    fun filterSources(type: VideoSourceType): List<VideoInfoRange> =
        sources.filter {
            /**
             * Matches by enum name ignoring case, so a stored type of "camera" or "CAMERA" both
             * match.
             */
            type.toString().equals(it.type, true)
        }

    fun filterSources(firstType: VideoSourceType, secondType: VideoSourceType): List<VideoInfoRange> =
        sources.filter {
            // A range is kept if its type matches either of the two given types, compared
            // case-insensitively.
            firstType.toString().equals(it.type, true) || secondType.toString().equals(it.type, true)
        }

    fun filterVisualEffects(type: Int): List<VisualTimedEffect> =
        effects.visualStack.filter {
            it.drawable.type == type
        }

    // Speed effects are the ones whose drawable type is 3
    fun filterSpeedEffects(): List<SpeedTimedEffect> =
        effects.speedStack.filter {
            // Only speed effects with drawable type 3 are counted; other entries in the speed
            // stack are skipped.
            it.drawable.type == 3
        }
}

/**
 * Returns the number of unique visual effects of the specified type across all [VideoInfo].
 * Note, it returns not the number of all applied effects but exactly of unique effects, compared by drawable uuid.
 *
 * @param type an ID of a specific drawable type.
 *
 * @return the number of unique visual effects defined in all [VideoInfo] instances.
 */
fun List<VideoInfo>.countUniqueVisualEffectsByType(type: Int): Int {
    // Effects shared by several videos are counted once, since distinctBy keeps the first effect
    // per drawable uuid; an empty list gives 0.
    return flatMap { videoInfo ->
        videoInfo.filterVisualEffects(type)
    }.distinctBy { it.drawable.uuid }.size
}

/**
 * Returns the number of unique speed effects defined in the list of [VideoInfo].
 *
 * @return the number of unique speed effects defined in the list of [VideoInfo].
 */
fun List<VideoInfo>.countUniqueSpeedEffects(): Int {
    // Same uuid deduplication as for visual effects, so one speed drawable used in three videos
    // counts as 1.
    return flatMap { videoInfo ->
        videoInfo.filterSpeedEffects()
    }.distinctBy { it.drawable.uuid }.size
}
