package com.fenriro.sdk.veui.data

/**
 * Result of durations list with the changed video duration in milliseconds
 */
data class DurationResult(val durationList: List<Long>,
                          val changedVideoDurationMs: Long)
