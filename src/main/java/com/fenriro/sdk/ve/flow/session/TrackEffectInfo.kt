/*
 * Holds one music track placement: timeline start, source start and duration.
 */
package com.fenriro.sdk.ve.flow.session

import com.fenriro.sdk.core.data.TrackData

internal data class TrackEffectInfo(
    val trackData: TrackData,
    val startOffsetMs: Long,
    val startOffsetMsOnSource: Long,
    val durationMs: Long
)
