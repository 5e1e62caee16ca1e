/*
 * Picks a validator for a gallery uri from the mime type the content resolver reports. Video goes
 * to the video validator, pictures go to the image validator, and audio is answered as
 * unsupported. An empty uri returns null without asking the resolver.
 */
package com.fenriro.sdk.core.data

import android.content.Context
import android.net.Uri
import com.fenriro.sdk.core.SupportedMediaResourceType

class MediaDataGalleryValidationWrapper(
    private val context: Context,
    private val videoValidator: MediaDataGalleryValidator,
    private val imageValidator: MediaDataGalleryValidator
) {
    fun validate(uri: Uri): MediaValidationResultType? {
        return if (uri == Uri.EMPTY) {
            null
        } else {
            val mimeType = context.contentResolver.getType(uri).orEmpty()
            when (SupportedMediaResourceType.findTypeByMimeType(mimeType)) {
                SupportedMediaResourceType.VIDEO -> videoValidator.getValidationResult(uri)
                SupportedMediaResourceType.PICTURE -> imageValidator.getValidationResult(uri)
                // Audio is rejected here and never reaches either validator.
                SupportedMediaResourceType.AUDIO -> MediaValidationResultType.UNSUPPORTED_FORMAT
                else -> {
                    // Unknown mime type: guess the media kind from the uri itself
                    if (uri.toString().contains("video")) {
                        videoValidator.getValidationResult(uri)
                    } else {
                        imageValidator.getValidationResult(uri)
                    }
                }
            }
        }
    }
}
