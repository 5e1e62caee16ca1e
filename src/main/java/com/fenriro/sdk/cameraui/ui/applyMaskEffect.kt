package com.fenriro.sdk.cameraui.ui

import android.graphics.Color
import com.fenriro.sdk.arcloud.data.source.model.ArEffect

/**
 * Applies a mask effect to the camera, using the provided AR effect.
 *
 * This function applies the given effect to the camera and, if the effect has no URI or is not
 * a background mask, sets the background color to black.
 *
 * @param arEffect the AR effect to be applied
 */
fun CameraViewModel.applyMaskEffect(arEffect: ArEffect) {
    launchIO {
        arEffectHandler.applyEffect(arEffect)
        //set black background
        if (arEffect.uri.isNullOrBlank() || !arEffect.isBackgroundMask) {
            _backgroundColor.postValue(Color.BLACK)
        }
    }
}
