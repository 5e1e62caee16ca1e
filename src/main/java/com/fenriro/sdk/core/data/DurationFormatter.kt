package com.fenriro.sdk.core.data

import androidx.annotation.Keep
import java.util.Locale

/**
 * Formatter that converts duration in milliseconds to string representation
 */
@Keep
interface DurationFormatter {
    /**
     * Formatter that converts duration in milliseconds to string representation
     *
     * @param durationMs: duration in milliseconds to format
     * @param locale: locale to use to format duration
     */
    fun format(durationMs: Long, locale: Locale = Locale.getDefault()): String
}

/**
 * Default implementation of duration formatter
 */
@Keep
fun DurationFormatter(): DurationFormatter = DefaultDurationFormatter()
