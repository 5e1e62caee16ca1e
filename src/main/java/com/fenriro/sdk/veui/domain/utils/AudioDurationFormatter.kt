/*
 * Formats a millisecond duration as mm:ss, or as hh:mm:ss when the hour count is non-zero after
 * wrapping at 24.
 */
package com.fenriro.sdk.veui.domain.utils

import com.fenriro.sdk.core.data.DurationFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

class AudioDurationFormatter : DurationFormatter {

    override fun format(durationMs: Long, locale: Locale): String {
        // Hours wrap every 24, so 90,000,000 ms (25 h) prints 01:00:00, while exactly 24 h prints
        // 00:00.
        val hours = TimeUnit.MILLISECONDS.toHours(durationMs) % 24
        val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs) % 60

        return if (hours != 0L)
            String.format(locale, "%02d:%02d:%02d", hours, minutes, seconds)
        else
            String.format(locale, "%02d:%02d", minutes, seconds)
    }
}
