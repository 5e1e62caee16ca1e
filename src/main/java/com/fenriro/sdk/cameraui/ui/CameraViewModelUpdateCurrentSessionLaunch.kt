/*
 * Posts the session helper's current session to currentSessionData, wrapped in an Event.
 */
package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.core.ui.Event

internal fun CameraViewModel.updateCurrentSessionLaunch() {
    currentSessionData.postValue(Event(cameraSessionHelper.getCurrentSession()))
}
