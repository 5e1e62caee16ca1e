package com.fenriro.sdk.cameraui.ui

/**
 * Cancels a LUT (Look-Up Table) effect that was previously applied to the camera.
 *
 * This is an extension function of the CameraViewModel. Once the LUT effect is cancelled,
 * the camera's output will no longer have the LUT effect applied.
 */
fun CameraViewModel.cancelLut() {
    // Runs asynchronously, so the LUT may still be visible briefly after this returns.
    launchIO {
        arEffectHandler.cancelLutEffect()
    }
}
