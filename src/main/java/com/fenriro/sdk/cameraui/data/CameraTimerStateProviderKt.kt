@file:JvmName("CameraTimerStateProviderKt")

package com.fenriro.sdk.cameraui.data

/**
 * An entry with a zero duration means the timer is off.
 */
val TimerEntry.isEnabled: Boolean
    get() = durationMs != 0L
