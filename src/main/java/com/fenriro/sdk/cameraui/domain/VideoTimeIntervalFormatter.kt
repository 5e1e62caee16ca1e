/*
 * Turns a millisecond duration into a localized label of minutes and seconds from string
 * resources. Any part under one second is dropped.
 */
package com.fenriro.sdk.cameraui.domain

import android.content.Context
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.core.data.DurationFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

class VideoTimeIntervalFormatter(private val context: Context) : DurationFormatter {
    override fun format(durationMs: Long, locale: Locale): String {
        val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs)
        val minutes = seconds / 60
        val sec = seconds % 60

        val minutesString =
            context.getString(R.string.video_time_interval_formatter_minutes, minutes)
        val secondsString = context.getString(R.string.video_time_interval_formatter_seconds, sec)

        // For example, 125000 ms shows both parts, 120000 ms shows only minutes, and anything
        // under 1000 ms shows the seconds string with 0.
        return when {
            minutes == 0L && sec == 0L -> secondsString
            minutes > 0 && sec > 0 -> "$minutesString $secondsString"
            minutes != 0L -> minutesString
            else -> secondsString
        }
    }
}
