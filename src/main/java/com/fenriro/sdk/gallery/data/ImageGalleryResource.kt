package com.fenriro.sdk.gallery.data

import android.net.Uri
import android.os.Parcelable
import com.fenriro.sdk.core.data.MediaValidationResultType
import kotlinx.parcelize.Parcelize

/**
 * Image entry in the gallery, parcelable so it can be passed in a Bundle; album falls back to
 * "Others" when no album name is set.
 */
@Parcelize
data class ImageGalleryResource(
    override val sourceUri: Uri,
    override var album: String = "Others",
    override val height: Int,
    override val width: Int,
    override val mimeType: String,
    override val validationResult: MediaValidationResultType?,
    override val deletable: Boolean = true,
    override val available: Boolean = true,
    override val selected: Boolean = false
) : GalleryResource(), Parcelable {

    /**
     * Images have no playback length, so the duration reported to shared gallery code is always
     * zero.
     */
    override fun provideDuration(): Long = 0L

    // Equality is defined by GalleryResource, not by the data class fields
    override fun equals(other: Any?): Boolean = super.equals(other)

    override fun hashCode(): Int = super.hashCode()
}
