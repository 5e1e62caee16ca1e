/*
 * Resets camera settings by delegating to the AR effect handler's effect reset.
 */
package com.fenriro.sdk.cameraui.ui

internal fun CameraViewModel.resetCameraSettingsLaunch() {
    arEffectHandler.resetEffects()
}
