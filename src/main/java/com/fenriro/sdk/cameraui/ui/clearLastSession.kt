package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.cameraui.data.CameraZoomHandler
import com.fenriro.sdk.core.ui.Event

/**
 * This function resets the zoom level of the camera, clears all recordings,
 * and sends a signal to clear session data.
 */
fun CameraViewModel.clearLastSession() {
    launchIO {
        CameraZoomHandler.reset()

        cameraSessionHelper.clearAllRecordings()

        // The clear signal is posted last, after zoom reset and recordings are cleared, so
        // observers see an already emptied session.
        clearSessionData.postValue(Event(Unit))
    }
}
