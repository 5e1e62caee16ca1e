package com.fenriro.sdk.gallery.data

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.data.MediaValidationResultType
import java.util.UUID

abstract class GalleryResource {

    abstract val sourceUri: Uri
    abstract val album: String
    abstract val height: Int
    abstract val width: Int
    abstract val mimeType: String
    abstract val validationResult: MediaValidationResultType?
    abstract val deletable: Boolean
    abstract val available: Boolean
    abstract val selected: Boolean

    abstract fun provideDuration(): Long

    /**
     * Name-based UUID of the uri string, so the same uri always yields the same thumb id across
     * instances and processes.
     */
    fun provideThumbId(): ParcelUuid = ParcelUuid(
        UUID.nameUUIDFromBytes(sourceUri.toString().toByteArray())
    )

    /**
     * Identity is the thumb id, so two resources with the same sourceUri are equal regardless of
     * type, album or flags.
     */
    override fun equals(other: Any?): Boolean =
        if (this === other) {
            true
        } else if (other !is GalleryResource) {
            false
        } else {
            provideThumbId() == other.provideThumbId()
        }

    /**
     * Kept consistent with equals by hashing the same thumb id.
     */
    override fun hashCode(): Int = provideThumbId().hashCode()
}

// Allow only those templates that satisfy duration limit or are photos
fun List<GalleryResource>.filterByDuration(limitMs: Long): List<GalleryResource> =
    map { resource ->
        if (resource is VideoGalleryResource) {
            // A video exactly at the limit is also marked unavailable, e.g. limitMs 5000 and
            // durationMs 5000.
            resource.copy(available = resource.durationMs < limitMs)
        } else {
            resource
        }
    }

// Marks videos whose uri is among the selected ones as filled in
fun List<GalleryResource>.markFilledInForTemplates(selectedIds: Set<Uri>): List<GalleryResource> =
    map { resource ->
        if (resource is VideoGalleryResource) {
            // Makes every video available again, clearing any earlier duration filtering.
            resource.copy(
                available = true,
                selected = selectedIds.contains(resource.sourceUri)
            )
        } else {
            resource
        }
    }
