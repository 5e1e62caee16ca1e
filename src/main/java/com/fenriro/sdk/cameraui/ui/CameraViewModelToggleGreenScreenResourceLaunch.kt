/*
 * Applies a gallery item as the green screen background, or posts an error toast instead when the
 * item is a video that fails validation.
 */
package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.cameraui.domain.BgEffectVideoException
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource
import com.fenriro.sdk.core.media.gallery.Video
import com.fenriro.sdk.core.ui.Event

internal suspend fun CameraViewModel.toggleGreenScreenResourceLaunch(
    galleryResource: SimpleGalleryResource,
    imageLoader: ImageLoader
) {
    // Non-video resources skip validation; a video is applied only when its source URI validates
    // as VALID_FILE.
    if (galleryResource is Video &&
        videoValidator.getValidationResult(galleryResource.sourceUri) != MediaValidationResultType.VALID_FILE) {
        errorToastData.postValue(Event(BgEffectVideoException()))
    } else {
        applyGreenScreenResource(galleryResource, imageLoader)
    }
}
