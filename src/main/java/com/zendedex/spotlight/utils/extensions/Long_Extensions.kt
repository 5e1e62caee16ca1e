/*
 * Long helpers that shorten counts into a one-decimal suffixed form and convert milliseconds or
 * seconds to whole days.
 */
package com.zendedex.spotlight.utils.extensions

import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToLong

fun Long.getReadableCount(): String{
    if (this < 1000) {
        return "$this"
    }
    val number = this.toDouble()
    val sign = if (number < 0) "-" else ""
    val absNumber = abs(number)
    if (absNumber < 1000) {
        return "$sign$absNumber"
    }
    // The exponent counts groups of three digits: 1234567 has log10 of about 6.09, so exp is 2,
    // 12.34567 rounds to 12, and the result is "1.2M".
    val exp = (log10(absNumber) / 3).toInt()
    // One decimal place: scale by 10, round, then divide back as a Double
    val newNumber = "${(absNumber * 10 * 1.0 / 1000.0.pow(exp)).roundToLong() * 1.0 / 10}"
    return "$sign$newNumber${arrayOf("K", "M", "G", "T", "P", "E")[exp - 1]}"
}

fun Long.millisecondsToDays(): Int {
    return (this / 1000 / 60 / 60 / 24).toInt()
}

fun Long.secondsToDays(): Int {
    return (this / 60 / 60 / 24).toInt()
}
