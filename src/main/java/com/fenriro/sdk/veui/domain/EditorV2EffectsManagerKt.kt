@file:JvmName("EditorV2EffectsManagerKt")

package com.fenriro.sdk.veui.domain

/**
 * Durations are in milliseconds, so 3000 is three seconds.
 */
internal const val NORMAL_EFFECT_DURATION_V2 = 3000L

/**
 * Minimum duration to get effect played.
 */
internal const val MIN_EFFECT_DURATION_TO_PLAY_V2 = 500L
