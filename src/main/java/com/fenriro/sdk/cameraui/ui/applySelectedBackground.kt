package com.fenriro.sdk.cameraui.ui

import android.graphics.Color
import com.fenriro.sdk.cameraui.domain.CameraAnalyticsEvent
import com.fenriro.sdk.core.domain.ArEffectActionParams
import com.fenriro.sdk.core.domain.GreenScreenActionDataProvider
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.media.gallery.Picture
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource

/**
 * Applies a background resource obtained from the gallery to the camera view.
 *
 * This method first checks if the current AR effect provider is an instance of `GreenScreenActionDataProvider`.
 * If it is not, the function returns immediately.
 *
 * If the provider is the correct type, an analytics event is reported for the effect being added.
 * If the background resource is a picture, its color is extracted and sent to the AR effect handler to set as the background color.
 * If the resource is not a picture, the background is set to black and, if the camera configuration
 * supports preview aspect fit, the background color is also set to black.
 *
 * Finally, the action is performed on the provider, and its result is invoked on the effect player method
 * if the last background resource is still the given one.
 *
 * @param resource The background resource to be applied, represented by a `SimpleGalleryResource` instance.
 */
fun CameraViewModel.applySelectedBackground(
    resource: SimpleGalleryResource,
    imageLoader: ImageLoader
) {
    launchIO {
        val effectActionDataProvider = arEffectActionProvider.value
        // Only green screen providers can apply a gallery background; for any other provider
        // nothing is reported or changed.
        if (effectActionDataProvider !is GreenScreenActionDataProvider) return@launchIO
        reportEvent(
            CameraAnalyticsEvent.AddEffect(
                "mask"
            )
        )
        // For a picture, the handler gets a color string built from the loaded bitmap; any other
        // resource gets opaque black, rgba 0, 0, 0, 1.
        if (resource is Picture) {
            imageLoader.getImageBitmap(
                resource.sourceUri
            ).let { getBackgroundColorString(it) }.also {
                arEffectHandler.setBackgroundColor(it)
            }
        } else {
            arEffectHandler.setBackgroundColor(rgbaString(0.0F, 0.0F, 0.0F, 1.0F))

            //This is just for not flashing behind the AspectFit preview
            if (cameraConfig.supportsPreviewAspectFit) {
                _backgroundColor.postValue(Color.BLACK)
            }
        }

        val actions = effectActionDataProvider.doAction(ArEffectActionParams.BackgroundFile(resource))
        // The action is computed after the color work, so a newer selection may have arrived
        // meanwhile; only the latest selection is applied to the player.
        if (lastBackgroundResource == resource) {
            arEffectHandler.invokeEffectPlayerMethod(actions)
        }
    }
}
