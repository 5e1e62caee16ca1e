package com.fenriro.sdk.core.ext

import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

private val msPerDay = TimeUnit.DAYS.toMillis(1)

/**
 * Check if two dates are the same day ignoring time.
 */
fun Date.isSameDay(toDate: Date): Boolean {
    val timeZone = TimeZone.getDefault()
    return ((time + timeZone.getOffset(time)) / msPerDay) == ((toDate.time + timeZone.getOffset(toDate.time)) / msPerDay)
}
