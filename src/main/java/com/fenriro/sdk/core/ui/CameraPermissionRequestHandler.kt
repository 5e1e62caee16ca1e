/*
 * Declares a callback for starting a camera permission request.
 */
package com.fenriro.sdk.core.ui

interface CameraPermissionRequestHandler {
    fun onCameraPermissionsRequest()
}
