/*
 * Turns a millisecond duration into a clock-style string, "h:mm:ss" when the hour part is nonzero
 * and "m:ss" otherwise, using the given locale.
 */
package com.fenriro.sdk.core.data

import androidx.annotation.Keep
import java.util.Locale
import kotlin.math.ceil

@Keep
internal class DefaultDurationFormatter : DurationFormatter {

    override fun format(durationMs: Long, locale: Locale): String {
        // Minutes and hours come from the duration rounded to the nearest second; hours wrap at
        // 24, so whole days are dropped.
        val durationSeconds = (durationMs + SECOND_MS / 2) / SECOND_MS
        val durationMinutes = durationSeconds / MINUTE_SEC
        val hours = (durationMinutes / MINUTE_SEC) % 24
        val minutes = (durationMinutes % MINUTE_SEC)

        // Seconds are rounded up when the remaining milliseconds reach half a second
        val seconds = when {
            // Example: 90 600 ms leaves 600 ms, so seconds become ceil(30.6) = 31 and the result
            // is "1:31".
            durationMs % SECOND_MS < 500L -> (durationMs / 1000f) % 60
            else -> ceil(durationMs / 1000f % 60)
        }.toLong() % MINUTE_SEC

        return if (hours != 0L) {
            FORMAT_WITH_HOURS.format(locale, hours, minutes, seconds)
        } else {
            FORMAT_WITHOUT_HOURS.format(locale, minutes, seconds)
        }
    }

    private companion object {
        const val SECOND_MS = 1000L
        const val MINUTE_SEC = 60L

        const val FORMAT_WITH_HOURS = "%d:%02d:%02d"
        const val FORMAT_WITHOUT_HOURS = "%d:%02d"
    }
}
