/*
 * Gallery resource whose fields all default to empty or null, so it can be constructed without
 * arguments.
 */
package com.fenriro.sdk.core.media.gallery

import android.net.Uri
import com.fenriro.sdk.core.data.MediaValidationResultType

data class Empty(
    override val sourceUri: Uri = Uri.EMPTY,
    override val displayName: String? = null,
    override val albumName: String = "",
    override val validationResultType: MediaValidationResultType? = null
) : SimpleGalleryResource()
