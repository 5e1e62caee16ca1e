package com.fenriro.sdk.core.effects

/**
 * Plain value holder; no range checks are made on either count here.
 */
data class AutoCutRequest(
    val maxOutputDurationSec: Int,
    val targetFps: Int
)
