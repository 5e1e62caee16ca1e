/*
 * Sealed base of gallery resources, so when expressions over its subclasses need no else branch.
 */
package com.fenriro.sdk.core.media.gallery

import android.net.Uri
import com.fenriro.sdk.core.data.MediaValidationResultType

sealed class SimpleGalleryResource {
    abstract val sourceUri: Uri
    abstract val displayName: String?
    abstract val albumName: String
    abstract val validationResultType: MediaValidationResultType?
}
