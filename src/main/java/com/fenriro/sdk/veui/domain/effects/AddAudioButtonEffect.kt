/*
 * Describes a timeline entry with a fixed start, duration, index and title; its stable id is its
 * own uuid, and it always attaches to the timeline.
 */
package com.fenriro.sdk.veui.domain.effects

import android.os.ParcelUuid
import com.fenriro.sdk.ve.effects.TimedEffect

internal data class AddAudioButtonEffect(
    override val uuid: ParcelUuid,
    override val effectDurationMs: Long,
    override val startOnTimelineMs: Long,
    override val timelineIndex: Int,
    val sourceTitle: String
) : TimedEffect {
    override val stableUuid: ParcelUuid
        get() = uuid
    override val attachToTimeline: Boolean
        get() = true
}
