@file:JvmName("CameraTimerActionProviderKt")

package com.fenriro.sdk.cameraui.data

import com.fenriro.sdk.cameraui.domain.DefaultTimerActionProvider

/**
 * Factory function named like the interface. It returns the default implementation that is backed
 * by the given state provider.
 */
fun CameraTimerActionProvider(timerStateProvider: CameraTimerStateProvider): CameraTimerActionProvider =
    DefaultTimerActionProvider(timerStateProvider)
