package com.fenriro.sdk.veui.ui.music

/**
 * Implemented by the parent fragment or activity hosting EditVolumeBottomSheet. Every call from
 * that sheet passes video as true.
 */
interface EditVolumeCallback {
    /**
     * Callback triggered on user try to interact with seek bar on edit volume bottomsheet.
     *
     * @param isInProgress - true if user starts action, false if user finish it
     */
    fun onEditVolumeChangeInProgress(isInProgress: Boolean)
    /**
     * Callback triggered on user change value of seek bar on edit volume bottomsheet.
     *
     * @param value seek bar value
     * @param video indicates whether the edit makes sense for the video or music track
     */
    fun onVolumeChanged(value: Int, video: Boolean)

    /**
     * Callback triggered on user press discard button on edit volume bottomsheet.
     *
     * @param initialVolume previous volume value, or null if editing the volume is not available
     * @param video indicates whether the edit makes sense for the video or music track
     */
    fun onVolumeDiscard(initialVolume: Int?, video: Boolean)

    /**
     * Callback triggered on user press done button on edit volume bottomsheet.
     *
     * @param video indicates whether the edit makes sense for the video or music track
     * @param initialVolume initial volume value when user start edit
     * @param resultVolume resulting volume value when user finished edit
     */
    fun onVolumeApply(video: Boolean, initialVolume: Int, resultVolume: Int)
}
