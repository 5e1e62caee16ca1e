/*
 * Describes, as one immutable value, which camera overlay controls are shown.
 */
package com.fenriro.sdk.cameraui.ui

import android.view.View

/**
 * Most flags are Boolean, but recordingModeState, timelineRecorderState and closeState hold View
 * visibility constants and default to View.GONE. Every Boolean defaults to false except
 * effectsRecyclerState and intensitySeekBarState, which default to true. Because this is a data
 * class, a changed state is made with copy.
 */
data class OverlayViewsStates(
    val recordBtnState: Boolean = false,
    val speedState: Boolean = false,
    val supportsAudioSelectionState: Boolean = false,
    val microphoneState: Boolean = false,
    val pipState: Boolean = false,
    val recordingModeState: Int = View.GONE,
    val debugInfoState: Boolean = false,
    val timerState: Boolean = false,
    val cameraSwitchState: Boolean = false,
    val flashlightState: Boolean = false,
    val timelineRecorderState: Int = View.GONE,
    val beautyState: Boolean = false,
    val masksState: Boolean = false,
    val greenScreenState: Boolean = false,
    val colorsState: Boolean = false,
    val deleteLastState: Boolean = false,
    val galleryState: Boolean = false,
    val nextState: Boolean = false,
    val closeState: Int = View.GONE,
    val remainingTimeState: Boolean = false,
    val effectsRecyclerState: Boolean = true,
    val intensitySeekBarState: Boolean = true,
    val templateState: Boolean = false,
)
