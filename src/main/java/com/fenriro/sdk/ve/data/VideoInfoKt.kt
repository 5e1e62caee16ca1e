@file:JvmName("VideoInfoKt")

package com.fenriro.sdk.ve.data

import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect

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
