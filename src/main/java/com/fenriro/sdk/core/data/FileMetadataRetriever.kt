/*
 * Reads video metadata through MediaMetadataRetriever. Instances are made only by getForUri, which
 * returns null if setDataSource throws. Each property reads the retriever again each time it is
 * accessed. aspectRatio combines width, height and rotation: it swaps the ratio for 90 and 270
 * degree videos. close releases the underlying retriever.
 */
package com.fenriro.sdk.core.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri

import com.fenriro.sdk.core.ASPECT_RATIO_UNKNOWN
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.Rotation

import java.io.Closeable
import java.io.IOException

/**
 * A utility for extracting media metadata from video files.
 * This class is a wrapper around [MediaMetadataRetriever]
 *
 * IMPORTANT: Do not forget to call [close] to free resources after [getForUri] call.
 */
class FileMetadataRetriever private constructor(
    private val retriever: MediaMetadataRetriever
) : Closeable {

    /**
     * A missing key gives 0; a non-numeric value would make toInt throw NumberFormatException.
     */
    val width: Int
        get() = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            ?.toInt() ?: 0

    val height: Int
        get() = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            ?.toInt() ?: 0

    val videoRotationDegrees: Int
        get() = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            ?.toInt() ?: 0

    val aspectRatio: AspectRatio
        get() {
            val videoHeight: Double = height.toDouble()
            val videoWidth: Double = width.toDouble()

            // Example: 1920x1080 at 90 degrees gives 1080/1920 = 0.5625, and unrotated gives about
            // 1.78. When both sizes are 0 the result is NaN, which fails ratio > 0 and yields
            // ASPECT_RATIO_UNKNOWN.
            val ratio = if (isVideoRotated) {
                videoHeight / videoWidth
            } else {
                videoWidth / videoHeight
            }

            return if (ratio > 0) AspectRatio(ratio) else ASPECT_RATIO_UNKNOWN
        }

    /**
     * A missing key counts as having audio. Any value other than "yes", in any letter case, means
     * no audio.
     */
    fun hasAudio(): Boolean =
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
            ?.run { equals("yes", true) }
            ?: true

    /**
     * Decodes the embedded picture again on each access. The result is null when there is no
     * picture or the bytes can't be decoded.
     */
    val bitmap: Bitmap?
        get() = retriever.embeddedPicture?.let {
            BitmapFactory.decodeByteArray(it, 0, it.size, BitmapFactory.Options())
        }

    private val isVideoRotated: Boolean
        get() = videoRotationDegrees == Rotation.ROTATION_90.angle
                || videoRotationDegrees == Rotation.ROTATION_270.angle

    @Throws(IOException::class)
    override fun close() = retriever.release()

    companion object {
        fun getForUri(context: Context, uri: Uri) = runCatching {
            MediaMetadataRetriever().apply {
                setDataSource(context, uri)
            }
        }.getOrNull()?.let(::FileMetadataRetriever)

        // Uses uri.path as a plain file path, so it suits file uris. Any failure gives null.
        fun getForUri(uri: Uri) = runCatching {
            MediaMetadataRetriever().apply {
                setDataSource(uri.path)
            }
        }.getOrNull()?.let(::FileMetadataRetriever)
    }
}
