/*
 * Formats a millisecond duration as whole seconds plus one rounded tenth, such as "3.4s".
 */
package com.fenriro.sdk.core.data

import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

class SecondsDurationFormatter : DurationFormatter {

    override fun format(durationMs: Long, locale: Locale): String {
        var secondPart = (durationMs % 1000 / 100.0f).roundToLong()

        var secondCorrection = 0
        // A tenth that rounds up to 10 is carried into the seconds. For example, 1950 ms gives 950
        // / 100 = 9.5, which rounds to 10 and prints as "2.0s".
        if (secondPart == 10L) {
            secondPart = 0
            secondCorrection += 1
        }
        return String.format("%d.%ds", TimeUnit.MILLISECONDS.toSeconds(durationMs) + secondCorrection, secondPart)
    }
}
