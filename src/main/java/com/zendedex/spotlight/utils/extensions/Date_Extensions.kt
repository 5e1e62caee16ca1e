/*
 * Date helpers for formatting in a chosen time zone and for calendar arithmetic, where each addX
 * delegates to add with one Calendar field.
 */
package com.zendedex.spotlight.utils.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Time zone defaults to UTC, not the device zone, and a new formatter is built on every call.
 */
fun Date.toString(format: String, timeZone: TimeZone = TimeZone.getTimeZone("UTC")): String {
    val formatter = SimpleDateFormat(format)
    formatter.timeZone = timeZone
    return formatter.format(this)
}

/**
 * Calendar.add works in the default time zone and clamps the day, so adding one month to January
 * 31 lands on the last day of February.
 */
fun Date.add(field: Int, amount: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(field, amount)
    return calendar.time
}

fun Date.addYears(years: Int): Date {
    return add(Calendar.YEAR, years)
}

fun Date.addMonths(months: Int): Date {
    return add(Calendar.MONTH, months)
}

fun Date.addDays(days: Int): Date {
    return add(Calendar.DAY_OF_MONTH, days)
}

fun Date.addHours(hours: Int): Date {
    return add(Calendar.HOUR_OF_DAY, hours)
}

fun Date.addMinutes(minutes: Int): Date {
    return add(Calendar.MINUTE, minutes)
}

fun Date.addSeconds(seconds: Int): Date {
    return add(Calendar.SECOND, seconds)
}
