/*
 * Int helpers for truncating millisecond-to-day conversion and rounding down to a multiple.
 */
package com.zendedex.spotlight.utils.extensions

import kotlin.math.floor
import kotlin.math.roundToInt

fun Int.millisecondsToDays(): Int {
    return this / 1000 / 60 / 60 / 24
}

/**
 * Rounds toward negative infinity: 17 by 5 gives floor(3.4) times 5, which is 15, and -7 by 5
 * gives -10.
 */
fun Int.floorMultiply(number: Int) : Int {
    return (floor(this.toDouble() / number)).roundToInt() * number
}
