package com.fenriro.sdk.cameraui.ui

/**
 * NOT_AVAILABLE and PREPARED are separate values, so they are never confused with STOPPED.
 */
enum class RecordingState {
    /**
     * Video recording has started.
     */
    STARTED,

    /**
     * Video recording has stopped.
     */
    STOPPED,

    /**
     * Video recording is not available.
     */
    NOT_AVAILABLE,

    /**
     * Video recording is prepared.
     */
    PREPARED,
}
