package com.fenriro.sdk.core.domain

/**
 * Abstraction for device haptic feedback.
 */
interface VibrationManager {
    /**
     * Vibrate the device for period of [durationMs] milliseconds.
     */
    fun vibrate(durationMs: Long)
}
