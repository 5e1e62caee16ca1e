/*
 * Gallery resource variant with an extra duration field; none of its five fields has a default
 * value.
 */
package com.fenriro.sdk.core.media.gallery

import android.net.Uri
import com.fenriro.sdk.core.data.MediaValidationResultType

data class Video(
    override val sourceUri: Uri,
    override val displayName: String?,
    override val albumName: String,
    val duration: Long,
    override val validationResultType: MediaValidationResultType?
) : SimpleGalleryResource()
