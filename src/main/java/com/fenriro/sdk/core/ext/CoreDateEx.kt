package com.fenriro.sdk.core.ext

import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

private val msPerDay = TimeUnit.DAYS.toMillis(1)

/**
 * Timezone offset added to both dates so that day boundaries
 * are counted in local time
 */
private val timeZoneOffsetMs = TimeZone.getDefault().rawOffset

/**
 * Check if two dates are the same day ignoring time.
 */
fun Date.isSameDay(toDate: Date): Boolean {
    return ((time + timeZoneOffsetMs) / msPerDay) == ((toDate.time + timeZoneOffsetMs) / msPerDay)
}
