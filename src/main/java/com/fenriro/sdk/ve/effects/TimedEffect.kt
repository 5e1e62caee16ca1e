/*
 * Exposes a timed effect's identifiers and timeline placement; uuidsSet collects stable uuids and
 * drops duplicates.
 */
package com.fenriro.sdk.ve.effects

import android.os.ParcelUuid

interface TimedEffect {
    val uuid: ParcelUuid
    val stableUuid: ParcelUuid
    val startOnTimelineMs: Long
    val effectDurationMs: Long
    val timelineIndex: Int
    val attachToTimeline: Boolean
}

/**
 * Collects the stable uuids of the effects
 */
fun List<TimedEffect>.uuidsSet(): Set<ParcelUuid> = map { it.stableUuid }.toSet()
