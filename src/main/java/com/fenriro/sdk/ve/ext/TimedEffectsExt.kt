package com.fenriro.sdk.ve.ext

import com.fenriro.sdk.core.domain.Rational
import com.fenriro.sdk.ve.effects.SpeedTimedEffect

fun Iterable<SpeedTimedEffect>.getNormalPosition(initialPosition: Rational): Rational {
    // The position is turned into milliseconds, mapped, and returned as a fraction with the
    // numerator of 1000/1, which is 1000.
    return with(ONE_SEC_MS_Q) {
        Rational(
            getNormalPosition(
                (initialPosition * this).toLong()
            ),
            num
        )
    }
}

fun Iterable<SpeedTimedEffect>.getNormalPosition(
    initialPositionMs: Long,
    offsetMs: Long = 0L
): Long {
    var total = 0L
    var remains = initialPositionMs
    var lastClampedRealEffect: SpeedTimedEffect? = null

    // Go through effects by sequentially calculating normal time for fast motion intervals
    for (effect in this) {
        // Only finished effects that end after the offset take part.
        if (!effect.isNotFinished && offsetMs <= effect.endTotal) {
            val startSpeedTimeMs = maxOf(effect.startTotal.toLong(), offsetMs)

            // We count from the beginning of the video or from the previous fast-motion effect if offset in the middle
            val normalPart = when (lastClampedRealEffect) {
                null -> startSpeedTimeMs - offsetMs
                else -> startSpeedTimeMs - maxOf(lastClampedRealEffect.endTotal.toLong(), offsetMs)
            }.coerceIn(0, remains)
            total += normalPart
            remains -= normalPart

            val effectTotalDuration = effect.endTotal - startSpeedTimeMs  // in case we didn't start from the start of the effect

            // If the rest of the effect would take more than the remaining time, only part of it
            // is used: remains times speed. For speed 2 and 300 ms left, 600 ms is added.
            if (effectTotalDuration.toFloat() / effect.speedValue > remains.toFloat()) {
                total += (remains * effect.speedValue).toLong()
                remains = 0L
            } else {
                total += effectTotalDuration
                // The effect's span takes span divided by speed of the remaining time, e.g. 1000
                // ms at speed 2 uses 500 ms.
                remains -= (effectTotalDuration / effect.speedValue).toLong()
            }

            if (remains == 0L) break

            lastClampedRealEffect = effect
        }
    }
    // Time left after the last effect runs at normal speed.
    return total + remains // Add the rest
}

fun Iterable<SpeedTimedEffect>.getSpeedPosition(initialPosition: Rational): Rational {
    return with(ONE_SEC_MS_Q) {
        Rational(
            getSpeedPosition(
                (initialPosition * this).toLong()
            ),
            num
        )
    }
}

fun Iterable<SpeedTimedEffect>.getSpeedPosition(
    initialPositionMs: Long,
    offsetMs: Long = 0L
): Long {
    var fastDuration = 0L // total duration of the fast-motion effects
    var usedNormalTime = 0L // the time of the initialPositionMs is consumed sequentially

    // Go through the fast-motion effects sequentially and count the time fast-motion intervals from the beginning
    for (effect in this) {
        if (!effect.isNotFinished) {
            // The effect may occupy only part of the window [offsetMs; offsetMs + initialPositionMs],
            // so intersect this window with the effect time range.
            val overlapStart = maxOf(offsetMs, effect.startTotal.toLong())
            // Only the part of each effect inside the window is counted; if they do not overlap,
            // the duration is not positive and the effect is skipped.
            val overlapEnd = minOf(offsetMs + initialPositionMs, effect.endTotal.toLong())

            val overlapDuration = overlapEnd - overlapStart
            if (overlapDuration > 0) {
                // For 400 ms of overlap at speed 2, 200 ms is added and 400 ms of the window is
                // used.
                fastDuration += (overlapDuration / effect.speedValue).toLong()
                usedNormalTime += overlapDuration

                if (usedNormalTime == initialPositionMs)
                    break
            }
        }
    }

    // The part of the window outside any effect is added unchanged.
    return fastDuration + initialPositionMs - usedNormalTime
}

private val ONE_SEC_MS_Q = Rational(1000L, 1L)
