/*
 * Supplies the timer states a timer button can take; an empty list turns timer support off.
 */
package com.fenriro.sdk.cameraui.data

import com.fenriro.sdk.core.ui.widget.TitledImageView

interface CameraTimerStateProvider {

    /**
     * Allows timer to be shown and handled
     */
    val supportsTimer: Boolean
        get() = timerStates.isNotEmpty()

    val timerStates: List<TimerEntry>

    /**
     * The default ignores timerButton and returns null when the list is empty.
     */
    fun getInitialState(timerButton: TitledImageView): TimerEntry? = timerStates.firstOrNull()
}

/**
 * Any entry with a zero duration counts as disabled.
 */
val TimerEntry.isEnabled: Boolean
    get() = durationMs != 0L
