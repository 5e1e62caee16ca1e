/*
 * Wraps applySelectedBackground in a per-item callback that captures the given image loader.
 */
package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource

internal fun CameraViewModel.selectedBackgroundHandler(imageLoader: ImageLoader): (item: SimpleGalleryResource) -> Unit {
    return {
        applySelectedBackground(it, imageLoader)
    }
}
