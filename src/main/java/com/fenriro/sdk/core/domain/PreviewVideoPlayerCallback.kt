package com.fenriro.sdk.core.domain

interface PreviewVideoPlayerCallback {
    /**
     * Called when the first frame of video was received to the view source
     */
    fun onFirstFrameReceived()

    /**
     * Reports the current video position
     */
    fun onPositionChanged(position: Long)

    /**
     * Called if the player has an error.
     */
    fun onError(exception: Exception)
}
