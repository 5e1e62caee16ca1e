/*
 * Clamps the width of an effect being resized on the timeline, with one function for each drag
 * direction. Dragging left keeps the right edge at viewX + viewContentWidth, and dragging right
 * keeps the left edge at viewX. When nearestViewX is given, the neighbour at that position bounds
 * the width; otherwise the video timeline bounds it. minEffectWidth is always the lower bound, and
 * coerceIn throws IllegalArgumentException if it exceeds the computed maximum.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import kotlin.math.abs

object TimelineV2Processor {
    fun calculateWidthLeftDirection(
        currentWidth: Int,
        nearestViewX: Int?,
        minEffectWidth: Int,
        maxEffectWidth: Int,
        videoTimelineWidth: Int,
        viewX: Int,
        viewContentWidth: Int,
        timelineStartPosition: Int
    ) = if (nearestViewX == null) {
        // With no neighbour, a maxEffectWidth of 0 means "no limit", and the whole video timeline
        // width becomes the cap; either way the width reaches back no further than the timeline's
        // start, as the right edge stays at viewX + viewContentWidth.
        currentWidth.coerceIn(
            minimumValue = minEffectWidth,
            maximumValue = minOf(
                if (maxEffectWidth == 0) {
                    videoTimelineWidth
                } else {
                    maxEffectWidth
                },
                viewX + viewContentWidth - timelineStartPosition
            )
        )
    } else {
        // maxEffectWidth is ignored here. For example, with viewX 300, viewContentWidth 100 and
        // nearestViewX 250, the width is capped at 150, so the left edge stops at the neighbour.
        currentWidth.coerceIn(
            minimumValue = minEffectWidth,
            maximumValue = viewX + viewContentWidth - nearestViewX
        )
    }

    fun calculateWidthRightDirection(
        currentWidth: Int,
        nearestViewX: Int?,
        minEffectWidth: Int,
        maxEffectWidth: Int,
        videoTimelineWidth: Int,
        viewX: Int,
        timelineStartPosition: Int
    ) = if (nearestViewX == null) {
        // This is the distance of the effect's left edge from the timeline start. For example,
        // with a timeline start of 0, viewX 400 and videoTimelineWidth 1000, 600 pixels of video
        // remain.
        val absWidthForVideo = abs(viewX - timelineStartPosition)
        currentWidth.coerceIn(
            minimumValue = minEffectWidth,
            maximumValue = abs(
                if (maxEffectWidth == 0) {
                    videoTimelineWidth - absWidthForVideo
                } else {
                    minOf(maxEffectWidth, (videoTimelineWidth - absWidthForVideo))
                }
            ),
        )
    } else {
        // For example, with nearestViewX 700 and viewX 400, at most 300 is allowed, or less if
        // maxEffectWidth is non-zero and smaller.
        currentWidth.coerceIn(
            minimumValue = minEffectWidth,
            maximumValue = if (maxEffectWidth == 0) {
                nearestViewX - viewX
            } else {
                minOf(maxEffectWidth, nearestViewX - viewX)
            },
        )
    }
}
