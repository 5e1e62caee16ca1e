/*
 * Formats a timeline duration as whole seconds and tenths of a second, using a localized string
 * resource.
 */
package com.fenriro.sdk.cameraui.domain

import android.content.Context
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.core.data.DurationFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

internal class HandsFreeTimelineDurationFormatter(private val context: Context) :
    DurationFormatter {

    override fun format(durationMs: Long, locale: Locale): String {
        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(durationMs)
        // Keeps only the tenths digit of the sub-second part, truncating: 12,345 ms gives 12
        // seconds and 345 / 100 = 3.
        val remainingMills = (durationMs % 1000) / 100

        return context.getString(
            R.string.hands_free_timeline_duration_formater,
            totalSeconds,
            remainingMills
        )
    }
}
