/*
 * Holds one video's path plus its trim start and length, in seconds.
 */
package com.fenriro.sdk.core.effects

data class AutoCutVideoSource(
    val path: String,
    val trimStartSec: Float,
    val trimDurationSec: Float
)
