package com.fenriro.sdk.core.ext

import com.fenriro.sdk.core.domain.Rational

private val MICROS_IN_SECOND = Rational(1_000_000L)

fun Long.micro2milli(): Long = CoreTimeUtils.micro2milli(this)

/**
 * Seconds held as a fraction (the decoders' timestamps) to whole microseconds, rounded toward zero.
 */
fun Rational.second2micro(): Long = (this * MICROS_IN_SECOND).toLong()
