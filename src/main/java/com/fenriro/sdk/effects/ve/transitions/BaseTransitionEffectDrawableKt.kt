@file:JvmName("BaseTransitionEffectDrawableKt")

package com.fenriro.sdk.effects.ve.transitions

/**
 * Milliseconds, presumably a one-second transition overlap.
 */
const val TRANSITION_OFFSET = 1000L
