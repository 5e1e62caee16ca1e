/*
 * Cycles the camera timer through the provider's list of states. Each button action picks the
 * entry after the current one and passes it to the handler.
 */
package com.fenriro.sdk.cameraui.domain

import com.fenriro.sdk.cameraui.data.CameraTimerActionProvider
import com.fenriro.sdk.cameraui.data.CameraTimerStateProvider
import com.fenriro.sdk.cameraui.data.OnTimerButtonActionHandler
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.core.ui.widget.TitledImageView

class DefaultTimerActionProvider(private val timerStateProvider: CameraTimerStateProvider) :
    CameraTimerActionProvider {
    override fun handleAction(
        handler: OnTimerButtonActionHandler,
        currentState: TimerEntry?,
        timerButton: TitledImageView
    ) {
        val timerStates = timerStateProvider.timerStates
        // indexOf gives -1 for a null or unknown state, so the first entry is chosen. The modulo
        // wraps the last entry to the first: idx 2 of 3 gives 0. The list must be non-empty,
        // because a size of 0 makes the modulo throw.
        val idx = timerStates.indexOf(currentState)
        val nextState = timerStates[(idx + 1) % timerStates.size]
        handler.handleNewState(nextState)
    }
}
