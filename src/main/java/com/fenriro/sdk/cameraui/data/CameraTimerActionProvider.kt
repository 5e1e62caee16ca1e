package com.fenriro.sdk.cameraui.data

import android.os.Bundle

import com.fenriro.sdk.cameraui.domain.DefaultTimerActionProvider
import com.fenriro.sdk.core.ui.widget.TitledImageView

/**
 * Provides actions handling by user behavior for every timer state change.
 */
interface CameraTimerActionProvider {

    fun handleAction(
        handler: OnTimerButtonActionHandler,
        currentState: TimerEntry?,
        timerButton: TitledImageView
    )

    /**
     * Arguments of the timer action.
     * @return [null] by default.
     */
    val arguments: Bundle?
        get() = null
}

/**
 * Factory function named like the interface. It returns the default implementation that is backed
 * by the given state provider.
 */
fun CameraTimerActionProvider(timerStateProvider: CameraTimerStateProvider): CameraTimerActionProvider =
    DefaultTimerActionProvider(timerStateProvider)
