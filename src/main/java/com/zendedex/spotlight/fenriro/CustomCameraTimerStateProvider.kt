/*
 * Gives the camera three timer entries, 3000, 5000 and 10000, in that order, through a fixed list.
 */
package com.zendedex.spotlight.fenriro

import com.fenriro.sdk.cameraui.data.CameraTimerStateProvider
import com.fenriro.sdk.cameraui.data.TimerEntry

class CustomCameraTimerStateProvider : CameraTimerStateProvider {

    override val timerStates = listOf(
        TimerEntry(3000L),
        TimerEntry(5000L),
        TimerEntry(10000L)
    )

}
