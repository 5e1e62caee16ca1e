/*
 * Receives a timer button action's result: a new state, or a fragment with a tag.
 */
package com.fenriro.sdk.cameraui.data

import androidx.fragment.app.Fragment

interface OnTimerButtonActionHandler {
    fun handleNewState(state: TimerEntry)

    fun handleOpenTimerEditor(fragment: Fragment, tag: String)
}
