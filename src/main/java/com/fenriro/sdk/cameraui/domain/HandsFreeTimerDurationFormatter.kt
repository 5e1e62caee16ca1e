/*
 * Formats a timer duration as whole seconds only, using a string resource. The fraction is
 * truncated, so 2,999 ms shows as 2.
 */
package com.fenriro.sdk.cameraui.domain

import android.content.Context
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.core.data.DurationFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

internal class HandsFreeTimerDurationFormatter(private val context: Context) :
    DurationFormatter {

    override fun format(durationMs: Long, locale: Locale): String {
        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(durationMs)

        return context.getString(
            R.string.hands_free_timer_duration_formater,
            totalSeconds
        )
    }
}
