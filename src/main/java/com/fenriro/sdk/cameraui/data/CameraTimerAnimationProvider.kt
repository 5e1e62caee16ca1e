package com.fenriro.sdk.cameraui.data

import com.fenriro.sdk.core.data.ViewProvider
import com.fenriro.sdk.core.ui.AnimatorCallback

/**
 * Provides animation of timer action button by timer state over it
 */
interface CameraTimerAnimationProvider : ViewProvider {

    /**
     * Force to stop button animation
     */
    fun cancel()

    /**
     * Force to pause button animation
     */
    fun pause()

    /**
     * Whether animation is in progress.
     */
    fun isInProgress(): Boolean

    /**
     * Animate action button by given timer state
     */
    fun animate(state: TimerEntry)

    /**
     * Sets a callback that will be executed when the animation ends
     */
    fun setCallback(listener: AnimatorCallback?)
}
