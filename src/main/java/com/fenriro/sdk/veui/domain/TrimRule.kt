/*
 * Holds the trim duration limits in milliseconds, and the range defaults to minimum through
 * maximum video duration.
 */
package com.fenriro.sdk.veui.domain

import android.util.Range

data class TrimRule(
    val maxVideoDurationMs: Long,
    val minVideoDurationMs: Long,
    val minItemDurationMs: Long,
    val durationRange: Range<Long> = Range(minVideoDurationMs, maxVideoDurationMs)
)
