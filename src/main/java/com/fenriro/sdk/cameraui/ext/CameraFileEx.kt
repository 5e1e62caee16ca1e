/*
 * Helpers for files the camera writes: a check for empty files, and a builder that turns a
 * recorded video Uri into VideoDetails with its duration and an optional preview image.
 */
package com.fenriro.sdk.cameraui.ext

import android.content.Context
import android.net.Uri
import com.fenriro.sdk.cameraui.ui.CameraVideoDetails
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.ui.Speed
import java.io.File
import java.io.IOException

/**
 * True for zero length; File.length also returns 0 when the file does not exist.
 */
internal val checkFileEmpty: File.() -> Boolean = {
    this.length() <= 0
}

/**
 * Returns null after logging a warning when IllegalArgumentException or IOException is thrown; any
 * other exception still propagates to the caller.
 */
internal fun Uri.buildCameraVideoRecord(
        context: Context,
        extractor: DurationExtractor,
        type: VideoSourceType,
        containsAudio: Boolean,
        isPipApplied: Boolean,
        additionalAudioSourceUri: Uri
): VideoDetails? {
    return try {
        // The png path comes from the video Uri, and it becomes imageSourceUri only if that file
        // already exists.
        val imagePreview = MediaFileNameHelper.convertVideoUriToImageFile(this, "png")
        val duration = extractor.extractDurationMilliSec(context, this)
        val speed = Speed.X1.value
        val previewImage = if (imagePreview.exists()) Uri.fromFile(imagePreview) else null

        CameraVideoDetails(
                durationMs = duration,
                speed = speed,
                sourceUri = this,
                imageSourceUri = previewImage,
                type = type,
                containsAudio = containsAudio,
                pipApplied = isPipApplied,
                additionalAudioSourceUri = additionalAudioSourceUri
        )
    } catch (e: IllegalArgumentException) {
        SdkLogger.warning("CameraFileEx", "Cannot select track in MediaExtractor: $this")
        null
    } catch (e: IOException) {
        SdkLogger.warning("CameraFileEx", "Cannot extract duration of file: $this")
        null
    }
}
