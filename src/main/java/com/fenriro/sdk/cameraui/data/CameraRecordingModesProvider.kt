package com.fenriro.sdk.cameraui.data

import com.fenriro.sdk.cameraui.ui.RecordMode

/**
 * Provides available modes for video recording
 */
interface CameraRecordingModesProvider {

    /**
     * Set the set of camera possible recording modes
     * @see [RecordMode]
     */
    var availableModes: Set<RecordMode>
}
