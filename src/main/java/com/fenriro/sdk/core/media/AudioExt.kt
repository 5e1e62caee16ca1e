/*
 * Converts volumes between the float system scale and whole-number user percentages.
 */
package com.fenriro.sdk.core.media

import kotlin.math.roundToInt

const val VOLUME_UNKNOWN      = -1.0f
const val VOLUME_MIN          = 0.0f
const val VOLUME_MAX          = 1.0f

/**
 * Rounds to the nearest percent, so 0.456f becomes 46.
 */
fun asUserAudioVolume(value: Float): Int = (value * 100f).roundToInt()
fun asSystemAudioVolume(value: Int): Float = value.toFloat() / 100f
