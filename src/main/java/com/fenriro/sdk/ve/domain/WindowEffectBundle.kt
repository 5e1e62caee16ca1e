/*
 * Pairs start and end TimeBundles with their millisecond positions as integers.
 */
package com.fenriro.sdk.ve.domain

internal data class WindowEffectBundle(
    val startTimeBundle: TimeBundle,
    val startPositionMs: Int,
    val endTimeBundle: TimeBundle,
    val endPositionMs: Int
)
