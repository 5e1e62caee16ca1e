/*
 * Declares a callback that receives the outcome of a camera permission request.
 */
package com.fenriro.sdk.core.ui

interface CameraPermissionRequestConsumer {
    fun onCameraPermissionsGranted(isGranted: Boolean)
}
