package com.fenriro.sdk.veui.domain

import android.net.Uri
import android.util.Range

/**
 * Snapshot of trimmer inputs; fields use mixed units, so the suffix of each name (MicroSec or Ms)
 * must be respected when combining them.
 */
internal data class TrimmerParams(
    /**
     * All VideoClipsSession duration, microseconds
     */
    val totalVideoDurationMicroSec: Long,

    /**
     * CoefficientsManager or Trim min video duration from global [TrimConfig.Builder.minItemDurationMs]
     */
    val minItemDurationMicroSec: Long,

    /**
     * Number of thumbnails in CLIP item from options
     * @see [ItemOptionsConfig.timelineItemOptions]
     */
    val totalThumbsCount: Int,

    /**
     * CoefficientsManager or Trim max video duration from [TrimConfig.maxVideoDurationMs]
     */
    val availableDurationMs: Long,

    /**
     * Range Item part of [ImageTimelineItem]
     * Ranges with the VideoClipsSession duration or Trim, depends on [TrimmerAction.TRIM]
     * @see [TrimmerModel.startVideoTrim]
     */
    val videoPositionRangeMs: Range<Long>,

    /**
     * all Timeline screen duration, scaled to screen and convert to microseconds
     */
    val durationScreenScaleMicroSec: Long,

    /**
     * [TimelineSession.selectedItem] source uri
     */
    val videoSourceUri: Uri,

    /**
     * Last item part which can't be thumbed by one equal part [DurationHelper.getFullDurationMsWithIFrameIncluded]
     */
    val lastImageReminderPart: Double,
)
