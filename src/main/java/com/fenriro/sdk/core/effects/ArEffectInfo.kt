package com.fenriro.sdk.core.effects

/**
 * Provides AR effect's specific info: its path, whether it uses background separation
 * or touches, whether it stops automatically and its duration
 */
data class ArEffectInfo(
    val path: String = "",
    val usesBgSeparation: Boolean = false,
    val usesTouches: Boolean = false,
    val withAutoStop: Boolean = false,
    val effectDuration: Long = 0L,
    val isScanner: Boolean = false,
)
