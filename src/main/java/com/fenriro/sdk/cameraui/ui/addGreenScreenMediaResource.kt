package com.fenriro.sdk.cameraui.ui

import android.net.Uri
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.SdkLogger

/**
 * Extension function for the CameraViewModel to handle the addition of a media resource that will be used as a green screen background.
 *
 * This function takes a URI and an image loader, it will validate the provided resource, add it to the thumbnails holder, enable the green screen effect in the AR effect handler and toggles the green screen
 * resource
 */
fun CameraViewModel.addGreenScreenMediaResource(uri: Uri, imageLoader: ImageLoader) {
    launchIO {
        // Validation runs before the resource is stored, so the thumbs holder and the toggle both
        // receive the validated value rather than the raw converted one.
        val resource = validate(simpleMediaDataProvider.convertToImageResource(uri) ?: return@launchIO, imageLoader)
        SdkLogger.debug("GreenScreenDialog", "Obtained green screen resource = $resource")
        checkableThumbsHolder.add(resource)
        // Green screen is enabled before toggling, so the toggle acts on an effect that is already
        // on.
        arEffectHandler.enableGreenScreen(true)
        toggleGreenScreenResource(resource, imageLoader)
    }
}
