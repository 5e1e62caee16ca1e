/*
 * Describes a gallery video with its playback window, speed, rotations, source type, optional
 * cover image and extra audio track, exposed both as a GalleryResource and as VideoDetails.
 * Equality and hashing are taken from GalleryResource.
 */
package com.fenriro.sdk.gallery.data

import android.net.Uri
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.media.VideoDetails

/**
 * playToMs defaults to durationMs, so with durationMs 5000 and no override the play window is 0 to
 * 5000. album, playFromMs, playToMs, rotation, fileMetaRotation and imageSourceUri are var and may
 * change after construction.
 */
data class VideoGalleryResource(
    override val  durationMs: Long,
    override val  speed: Float,
    override val  sourceUri: Uri,
    override var  album: String = "Others",
    override val  height: Int,
    override val  width: Int,
    override val  mimeType: String,
    override var  playFromMs: Long = 0L,
    override var  playToMs: Long = durationMs,
    override var  rotation: Rotation = Rotation.ROTATION_0,
    override var  fileMetaRotation: Rotation = Rotation.ROTATION_0,
    override val  validationResult: MediaValidationResultType? = null,
    override val  type: VideoSourceType = VideoSourceType.GALLERY,
    override var  imageSourceUri: Uri? = null,
    override val  pipApplied: Boolean = false,
    override val  additionalAudioSourceUri: Uri = Uri.EMPTY,
    override val  additionalAudioSourceVolume: Float = 1F,
    override val  containsAudio: Boolean = true,
    override val  deletable: Boolean = true,
    override val  available: Boolean = true,
    override val  selected: Boolean = false
) : GalleryResource(), VideoDetails {
    /**
     * Returns the full durationMs, not the playFromMs to playToMs window, so a 5000 ms clip
     * trimmed to 1000..3000 still reports 5000.
     */
    override fun provideDuration() = durationMs

    // Equality is defined by GalleryResource, not by the data class fields
    override fun equals(other: Any?): Boolean = super.equals(other)

    /**
     * Kept paired with equals so that equal instances hash alike.
     */
    override fun hashCode(): Int = super.hashCode()
}
