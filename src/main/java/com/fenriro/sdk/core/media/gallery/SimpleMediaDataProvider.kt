package com.fenriro.sdk.core.media.gallery

import android.net.Uri
import com.fenriro.sdk.core.media.MediaType

/**
 *  [SimpleMediaDataProvider.loadImages] allows client
 *  act with all existing images on device as with collection.
 *  For example filter it by [MediaValidationResultType] or [SimpleGalleryResource.albumName]
 */
interface SimpleMediaDataProvider {
    /**
     * Returns gallery resources limited to the given media types.
     */
    fun loadImages(mediaTypes: List<MediaType>): List<SimpleGalleryResource>

    /**
     * Convert uri to [SimpleGalleryResource] if possible
     */
    fun convertToImageResource(exportedVideo: Uri): SimpleGalleryResource?
}
