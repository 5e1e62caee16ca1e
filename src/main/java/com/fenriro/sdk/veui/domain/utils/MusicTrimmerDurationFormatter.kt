package com.fenriro.sdk.veui.domain.utils

import com.fenriro.sdk.core.data.DurationFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

class MusicTrimmerDurationFormatter : DurationFormatter {

    /**
     * Formats duration to:
     * h:mm:ss.f - for more than 1 hour duration,
     * or
     * m:ss.f - for less than 1 hour duration
     * where
     * s - seconds
     * ms - milliseconds
     * All milliseconds are truncated to tenths
     */
    override fun format(durationMs: Long, locale: Locale): String {
        // Hours wrap at 24 and no rounding carry is applied, so fields never overflow their unit.
        val hours = TimeUnit.MILLISECONDS.toHours(durationMs) % 24
        val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs) % 60
        // Truncates rather than rounds, e.g. 1_960 ms gives tens 9 and prints "0:01.9".
        val tens = (durationMs % 1000) / 100

        return if (hours != 0L)
            String.format("%d:%02d:%02d.%d", hours, minutes, seconds, tens)
        else
            String.format("%d:%02d.%d", minutes, seconds, tens)
    }
}
