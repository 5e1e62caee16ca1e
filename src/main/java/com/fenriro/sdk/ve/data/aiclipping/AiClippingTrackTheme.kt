package com.fenriro.sdk.ve.data.aiclipping

import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.VisualTimedEffect

/**
 * The start and end cut the track that the videos and effects are laid out against.
 */
data class AiClippingTrackTheme(
    val trackId: String,
    val trackStart: Long, // In milliseconds from track's start
    val trackEnd: Long, // In milliseconds from track's start
    val videos: List<VideoRecordRange>,
    val effects: List<VisualTimedEffect>,
)
