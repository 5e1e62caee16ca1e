/*
 * Parses strings into Dates with SimpleDateFormat, either in a given locale or in Locale.US with
 * an explicit time zone.
 */
package com.zendedex.spotlight.utils.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Unparsable input makes parse throw ParseException.
 */
fun String.toDate(pattern: String, locale: Locale = Locale.getDefault()): Date? {
    val format = SimpleDateFormat(pattern, locale)
    return format.parse(this)
}

/**
 * Locale.US keeps month and day names parseable whatever the device locale.
 */
fun String.toDate(pattern: String, timeZone: TimeZone): Date? {
    val format = SimpleDateFormat(pattern, Locale.US)
    format.timeZone = timeZone
    return format.parse(this)
}
