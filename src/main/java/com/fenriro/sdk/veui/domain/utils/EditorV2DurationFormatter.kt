package com.fenriro.sdk.veui.domain.utils

import com.fenriro.sdk.core.data.DurationFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

class EditorV2DurationFormatter : DurationFormatter {

    /**
     * Formats duration to:
     * h:mm:ss.f - for more than 1 hour duration,
     * or
     * mm:ss - for less than 1 hour duration
     * where
     * s  - seconds
     * ms - milliseconds
     * All milliseconds round off to tenths
     */
    override fun format(durationMs: Long, locale: Locale): String {
        // Rounds the sub-second part to tenths, e.g. 1_960 ms gives 9.6, rounded to 10, which then
        // carries into seconds.
        var tens = durationMs.rem(1_000).div(100f).roundToLong()
        var carryOver = 0
        if (tens == 10L) {
            tens = 0L
            carryOver = 1
        }
        // The carry can push seconds to 60, e.g. 59_960 ms gives 60 seconds, rolled into one
        // minute below.
        var seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs).rem(60) + carryOver
        var minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs).rem(60) + (if (seconds >= 60) {
            seconds %= 60
            1
        } else 0)
        // A minute carry can reach 60 and roll into hours; the sum then wraps at 24.
        val hours = TimeUnit.MILLISECONDS.toHours(durationMs).plus((if (minutes == 60L) {
            minutes %= 60
            1
        } else 0)).rem(24)

        return if (hours != 0L) {
            String.format(
                "%d:%02d:%02d.%d",
                hours,
                minutes,
                seconds,
                tens
            )
        } else {
            // Tenths are computed but not shown when hours is zero, so 1_960 ms prints "0:02".
            String.format("%d:%02d", minutes, seconds)
        }
    }
}
