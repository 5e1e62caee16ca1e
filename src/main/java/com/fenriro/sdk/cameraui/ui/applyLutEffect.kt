package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.arcloud.data.source.model.ArEffect

/**
 * Applies a LUT (Look-Up Table) effect to the camera.
 *
 * This is an extension function of the CameraViewModel. The LUT effect modifies the color characteristics
 * of the camera's output.
 *
 * @param colorEffect The effect to be applied, specified as an ArEffect object.
 */
fun CameraViewModel.applyLutEffect(colorEffect: ArEffect) {
    // The call runs in launchIO, so the LUT is applied asynchronously and this function returns
    // before it takes effect.
    launchIO {
        arEffectHandler.applyLutEffect(colorEffect)
    }
}
