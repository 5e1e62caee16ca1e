/*
 * Static helpers, callable from Java, that check whether gallery media can be edited and turn a
 * video uri into a VideoRecordRange. The detector and the validators come lazily from Koin.
 * Because isSupportsVideoEditor is computed when the object is first initialised, Koin must be
 * started before this object is first used. isValidData sorts each uri by mime type and passes it
 * to the matching validator. createVideoRecordRange reads the duration and rotation metadata, then
 * clamps the requested play range to the file.
 */
package com.fenriro.sdk.ve.ext

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.SDKCompatibilityDetector
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.data.FileMetadataRetriever
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.isValidFile
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getMimeTypeByContentResolver
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.ve.domain.VideoRecordRange
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import java.io.IOException

object VideoEditorUtils : KoinComponent {

    private const val TAG = "VideoEditorUtils"
    private val sdkCompatibilityDetector: SDKCompatibilityDetector by inject()
    /**
     * The two validators share one type, so the Koin qualifier name decides which instance each
     * property gets.
     */
    private val videoValidator: MediaDataGalleryValidator by inject(named("videoDataValidator"))
    private val imageValidator: MediaDataGalleryValidator by inject(named("imageDataValidator"))

    @JvmStatic
    val isSupportsVideoEditor: Boolean = sdkCompatibilityDetector.supportsEditor()

    @JvmStatic
    fun isValidData(context: Context, uris: List<Uri>): Boolean {
        // Every uri with a known mime type must be a valid video or picture; any other type
        // gives false.
        var hasKnownType = false
        uris.forEach {
            // Uris with unknown mime type are skipped
            it.getMimeTypeByContentResolver(context)?.let { mimeType ->
                hasKnownType = true
                // The mime type's resource type decides which validator checks the uri.
                when (SupportedMediaResourceType.findTypeByMimeType(mimeType)) {
                    SupportedMediaResourceType.VIDEO -> with(videoValidator.getValidationResult(it)) {
                        // This return leaves isValidData itself, not just the forEach lambda, so
                        // the first invalid file ends the walk with false.
                        if (!isValidFile()) return false
                    }

                    SupportedMediaResourceType.PICTURE -> with(imageValidator.getValidationResult(it)) {
                        if (!isValidFile()) return false
                    }

                    else -> {
                        return false
                    }
                }
            }
        }

        // True when some uri has a known mime type; otherwise true only for an empty list.
        return hasKnownType || uris.isEmpty()
    }

    @JvmStatic
    @JvmOverloads
    fun createVideoRecordRange(
        sourceUri: Uri,
        context: Context,
        playFromMs: Long = 0,
        playToMs: Long? = null,
        rotation: Rotation = Rotation.ROTATION_0,
        pipApplied: Boolean = false,
        containsAudio: Boolean = true
    ): VideoRecordRange? {
        return try {
            // Duration extraction may throw IOException or IllegalArgumentException; both are
            // caught below, logged, and turned into a null result.
            val videoDurationMS = DurationExtractor().extractDurationMilliSec(context, sourceUri)
            // s and e bracket only the metadata read, and their difference is logged in
            // milliseconds.
            val s = SystemClock.elapsedRealtime()
            val metadataRetriever = FileMetadataRetriever.getForUri(context, sourceUri)
            // If no retriever is obtained, the angle is null and goes to Rotation.fromAngle
            // unchanged.
            val videoRotationDegrees = metadataRetriever?.videoRotationDegrees
            val videoRotation = Rotation.fromAngle(videoRotationDegrees)
            val e = SystemClock.elapsedRealtime()

            SdkLogger.debugInternal(
                TAG,
                "Obtained video params by $sourceUri, duration = $videoDurationMS, rotationDegrees = $videoRotationDegrees, time = ${(e - s)}"
            )

            // The speed is fixed at 1 and the source type is gallery. playFromMs is raised to at
            // least 0. playToMs defaults to the duration and is capped there: with a duration of
            // 5000, a playToMs of 8000 becomes 5000.
            VideoRecordRange(
                durationMs = videoDurationMS,
                speed = 1F,
                sourceUri = sourceUri,
                playFromMs = playFromMs.coerceAtLeast(0),
                playToMs = (playToMs ?: videoDurationMS).coerceAtMost(videoDurationMS),
                rotation = rotation,
                fileMetaRotation = videoRotation,
                type = VideoSourceType.GALLERY,
                pipApplied = pipApplied,
                containsAudio = containsAudio
            )
        } catch (e: IllegalArgumentException) {
            SdkLogger.warning(TAG, "Cannot select track in MediaExtractor = $sourceUri", e)
            null
        } catch (e: IOException) {
            SdkLogger.warning(TAG, "Cannot extract duration of file = $sourceUri", e)
            null
        }
    }
}
