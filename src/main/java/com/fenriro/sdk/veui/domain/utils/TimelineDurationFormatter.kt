package com.fenriro.sdk.veui.domain.utils

import com.fenriro.sdk.core.data.DurationFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

class TimelineDurationFormatter : DurationFormatter {

    /**
     * Formats duration to:
     * h:mm:ss.f - for more than 1 hour duration,
     * or
     * mm:ss.f - for less than 1 hour duration
     * where
     * s  - seconds
     * ms - milliseconds
     * All milliseconds round off to tenths
     */
    override fun format(durationMs: Long, locale: Locale): String {
        // Rounds the sub-second part to tenths; a result of 10 carries one second, e.g. 59_960 ms
        // becomes "1:00.0".
        var tens = durationMs.rem(1_000).div(100f).roundToLong()
        var carryOver = 0
        if (tens == 10L) {
            tens = 0L
            carryOver = 1
        }
        // Seconds may reach 60 after the carry, so they are wrapped and the overflow is added to
        // minutes.
        var seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs).rem(60) + carryOver
        var minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs).rem(60) + (if (seconds >= 60) {
            seconds %= 60
            1
        } else 0)
        // A minute overflow adds one hour before the 24-hour wrap, e.g. 3_599_960 ms gives
        // "1:00:00.0".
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
            String.format("%d:%02d.%d", minutes, seconds, tens)
        }
    }
}
