/*
 * Gallery resource variant without defaults: callers must pass URI, display name, album name and
 * validation result.
 */
package com.fenriro.sdk.core.media.gallery

import android.net.Uri
import com.fenriro.sdk.core.data.MediaValidationResultType

data class Picture(
    override val sourceUri: Uri,
    override val displayName: String?,
    override val albumName: String,
    override val validationResultType: MediaValidationResultType?
) : SimpleGalleryResource()
