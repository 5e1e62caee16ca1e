package com.fenriro.sdk.core.media

import android.content.Context
import android.net.Uri
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.ext.SdkLogger

/**
 * Video details describe main params of the video file.
 */
interface VideoDetails {

    /**
     * Video source type. It can be either video file or image or camera record.
     */
    val type: VideoSourceType

    /**
     * Video source uri
     */
    val sourceUri: Uri

    /**
     * Image source uri
     */
    var imageSourceUri: Uri?

    /**
     * Additional audio source uri. Can be null.
     */
    val additionalAudioSourceUri: Uri?

    /**
     * Additional audio source volume.
     */
    val additionalAudioSourceVolume: Float

    /**
     * MediaFormat.getString(MediaFormat.KEY_MIME) value
     */
    val mimeType: String

    /**
     * Video recording rotation in degrees required to display the media for a user in the upright direction
     */
    var rotation: Rotation

    /**
     * Stores rotation value from video file meta.
     */
    var fileMetaRotation: Rotation

    /**
     * Video content duration (parameter may be unaccurate)
     */
    val durationMs: Long

    /**
     * Image on top of the video
     */
    val pipApplied: Boolean

    /**
     * Defines start position of playing within the video source.
     */
    var playFromMs: Long

    /**
     * Defines end position of playing within the video source.
     */
    var playToMs: Long

    /**
     * Defines the relative playback speed for video.
     */
    val speed: Float

    /**
     * Indicates whether video contains audio in original file
     */
    val containsAudio: Boolean
}

fun VideoDetails.isAvailable(context: Context): Boolean {
    return try {
        // The stream is opened and closed only to prove the uri resolves. A null stream still
        // counts as available.
        context.contentResolver.openInputStream(sourceUri)?.use { _ ->
            // just test for file is available
        }
        
        return true
    } catch (exc: Exception) {
        SdkLogger.warning(tag = "VideoDetails", message = "Uri is not available: $sourceUri", throwable = exc)
        return false
    }
}

const val DEFAULT_VIDEO_CONTAINS_AUDIO = true
