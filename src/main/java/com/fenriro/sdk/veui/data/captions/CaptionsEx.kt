/*
 * Helps pick a caption to seek to from a playback position, comparing each caption's start with
 * its computed end (start plus duration) on the timeline; effects that are not captions are
 * ignored.
 */
package com.fenriro.sdk.veui.data.captions

import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect

/**
 * Returns null when [currentPosition] already lies inside a caption; otherwise the caption
 * ending latest before the position, or, if there is none, the earliest caption after it.
 */
internal fun findClosestSeekPosition(currentPosition: Int, currentEffects: List<ObjectEffect>): ObjectEffect? {
    var lastTimeline: ObjectEffect? = null
    var closestEffect: ObjectEffect? = null
    currentEffects
        .filter { it.isCaptionEffect() }
        .forEach { effect ->
            when {
                // The range is inclusive, so a position equal to a caption's end counts as inside;
                // this return exits the whole function because forEach is inline.
                currentPosition in effect.startOnTimelineMs..effect.calculateRightCorner() -> {
                    return null
                }

                // Caption ends before the position, so keep whichever ends latest.
                effect.calculateRightCorner() - currentPosition < 0 -> {
                    if (lastTimeline == null || lastTimeline!!.calculateRightCorner() < effect.calculateRightCorner()) {
                        lastTimeline = effect
                    }
                }

                else -> {
                    // Caption starts after the position, so keep the earliest start; on ties the
                    // first one found stays.
                    if (closestEffect == null || closestEffect!!.startOnTimelineMs > effect.startOnTimelineMs) {
                        closestEffect = effect
                    }
                }
            }
        }
    // Earlier captions win: with captions 0..1000 and 3000..4000 at position 2000, the first one
    // is returned.
    return if (lastTimeline == null) closestEffect else lastTimeline
}

fun ObjectEffect.calculateRightCorner(): Long {
    return startOnTimelineMs + effectDurationMs
}
