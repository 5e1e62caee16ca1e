/*
 * Formats a millisecond duration as text, rounding to the nearest second; the hour field is shown
 * only when nonzero and wraps at 24, so 3,600,000 ms gives 1:00:00.
 */
package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.core.data.DurationFormatter
import java.util.Locale
import kotlin.math.ceil

class GalleryDurationFormatter : DurationFormatter {
    override fun format(durationMs: Long, locale: Locale): String {
        val totalSeconds = (durationMs + 500) / 1000
        val totalMinutes = totalSeconds / 60
        val totalHours = totalMinutes / 60 % 24
        val minutesInCurrentHour = totalMinutes % 60

        // Rounds the seconds the same way as totalSeconds so minutes and seconds agree: 59600 ms
        // makes totalMinutes 1, and ceil(59.6) is 60, which % 60 turns into 0, giving 01:00.
        val secondsInCurrentMinute = (if (durationMs % 1000 < 500) {
            durationMs / 1000f % 60
        } else {
            ceil(durationMs / 1000f % 60)
        }).toLong() % 60

        return if (totalHours != 0L) {
            String.format(locale, "%d:%02d:%02d", totalHours, minutesInCurrentHour, secondsInCurrentMinute)
        } else {
            String.format(locale, "%02d:%02d", minutesInCurrentHour, secondsInCurrentMinute)
        }
    }
}
