/*
 * Holds where an effect plays: its timeline index, playback and effect ranges in milliseconds,
 * time bundles and an optional starting video record range.
 */
package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.domain.VideoRecordRange

data class EffectPlaybackParams(
    val timelineIndex: Int,
    val startTimeBundle: TimeBundle,
    val endTimeBundle: TimeBundle,
    val startPlaybackPositionMs: Long,
    val endPlaybackPositionMs: Long,
    val startEffectPositionMs: Int,
    val endEffectPositionMs: Int,
    val startVideoRecordTransition: VideoRecordRange?
) {
    /**
     * Single-line form for logging; the time bundles print through their own toString.
     */
    override fun toString() =
        "$timelineIndex:playback=[$startPlaybackPositionMs-$endPlaybackPositionMs]/effect=[$startEffectPositionMs-$endEffectPositionMs]/$startTimeBundle --> $endTimeBundle"
}
