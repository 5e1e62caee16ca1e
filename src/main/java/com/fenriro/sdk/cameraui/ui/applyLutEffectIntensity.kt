package com.fenriro.sdk.cameraui.ui

/**
 * Applies a LUT (Look-Up Table) effect with a more granular control over the intensity to the camera.
 *
 * This is an extension function of the CameraViewModel. The LUT effect modifies the color characteristics of the
 * camera's output.
 *
 * @param intensity The intensity of the LUT effect to be applied, specified as a Float value.
 */
fun CameraViewModel.applyLutEffectIntensity(intensity: Float) {
    // Runs asynchronously; the intensity value is passed through unchanged, with no clamping here.
    launchIO {
        arEffectHandler.applyLutEffectIntensity(intensity)
    }
}
