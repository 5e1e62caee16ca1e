/*
 * Keeps the camera session on disk. Recordings are .mp4 files in the draft storage camera
 * directory, and their metadata (type, picture-in-picture flag, audio flags) is written and
 * removed through the session serializer. The camera session is rebuilt on each request by listing
 * that directory, sorting the files and matching each file name to its serialized entry. Any later
 * AI clipping, trimmer or editor session is stacked on top of that camera session, and free space
 * in the same directory is turned into a recordable duration.
 */
package com.fenriro.sdk.cameraui.data.session

import android.content.Context
import android.net.Uri
import android.os.StatFs

import androidx.core.net.toFile
import androidx.core.net.toUri

import com.fenriro.sdk.cameraui.ext.buildCameraVideoRecord
import com.fenriro.sdk.cameraui.ext.checkFileEmpty
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.session.LastSessionProvider
import com.fenriro.sdk.core.data.session.Session
import com.fenriro.sdk.core.data.session.SessionSerializer
import com.fenriro.sdk.core.data.session.SessionType
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.CoreSessionJsonSerializer
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.ext.convertToJsonObject
import com.fenriro.sdk.core.ext.isFileUrl
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.core.media.RecordingParams
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.ui.ext.deleteDir
import com.fenriro.sdk.core.ui.ext.deleteIf

import java.io.File
import java.util.Stack
import java.util.concurrent.TimeUnit

import kotlin.math.floor

internal class InternalCameraSessionHelper(
    private val draftManager: DraftManager,
    private val mediaFileNameHelper: MediaFileNameHelper,
    private val lastSessionProvider: LastSessionProvider,
    private val audioTrackHolder: AudioTrackHolder,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val sessionSerializer: SessionSerializer,
    private val context: Context,
    private val videoDurationExtractor: DurationExtractor,
    private val aspectRatioProvider: AspectRatioProvider
) : CameraSessionHelper {

    /**
     * Serialized entries are cleared before the directory is deleted, and only the directory
     * deletion result is returned, so false can follow a successful serializer clear.
     */
    override fun clearAllRecordings(): Boolean {
        SdkLogger.debug(TAG, "Clear all recordings")
        sessionSerializer.clearRecordings()
        return draftManager.getStorageProvider().cameraDir.deleteDir()
    }

    /**
     * The same directory is listed by getLastCameraSession and measured by hasEnoughSpace, so
     * changing it affects both.
     */
    override fun getCameraRecordingsStorage(): File {
        return draftManager.getStorageProvider().cameraDir
    }

    override fun getLastSession(supportsV2: Boolean): Stack<Session> {
        SdkLogger.debug(TAG, "Get last session. Supports V2 = $supportsV2")

        // The camera session always sits at the bottom, and later stages go on top, so pop yields
        // the newest. An AI clipping session, if present, is the only one added. Otherwise, with
        // supportsV2 false, the stack can be [camera, trimmer, editor] with editor on top.
        val sessions = Stack<Session>().apply {
            push(getLastCameraSession())

            lastSessionProvider.getLastAiClippingSession()?.let {
                push(it)
            } ?: run {
                if (!supportsV2) {
                    lastSessionProvider.getLastTrimmerSession()?.let {
                        push(it)
                    }
                }
                lastSessionProvider.getLastEditorSession(supportsV2)?.let {
                    push(it)
                }
            }
        }

        return sessions
    }

    /**
     * The session is rebuilt from disk on every call, with no caching.
     */
    override fun getCurrentSession(): Session {
        return getLastCameraSession()
    }

    override fun saveRecording(
        uri: Uri,
        effects: List<String>,
        pipApplied: Boolean,
        type: VideoSourceType,
        containsAudio: Boolean,
        additionalAudioSourceUri: Uri,
    ) {
        SdkLogger.debug(TAG, "Save recording = $uri")
        // Only metadata is stored here; getLastCameraSession later joins it to the .mp4 file by
        // the file's last path segment.
        sessionSerializer.saveRecording(
            uri,
            effects,
            pipApplied,
            type,
            containsAudio,
            additionalAudioSourceUri
        )
    }

    override fun saveMaxCameraVideoDuration(maxCameraVideoDuration: Long) {
        sessionSerializer.saveMaxCameraVideoDuration(maxCameraVideoDuration)
    }

    override fun getMaxCameraVideoDuration(): Long? {
        return sessionSerializer.getMaxCameraVideoDuration()
    }

    override fun deleteRecording(videoDetails: VideoDetails) {
        SdkLogger.debug(TAG, "Delete recording = ${videoDetails.sourceUri}")

        videoDetails.apply {
            // Only file URIs are removed from disk. A failed delete only logs a warning, and the
            // serializer entry is removed either way.
            if (sourceUri.isFileUrl && !sourceUri.toFile().delete()) {
                SdkLogger.warning(TAG, "Cannot delete source recording!")
            }
            sessionSerializer.removeRecording(sourceUri)

            // The optional image source follows the same rule: only file URIs are deleted, and a
            // failure only logs a warning.
            imageSourceUri?.let {
                if (it.isFileUrl && !it.toFile().delete()) {
                    SdkLogger.warning(TAG, "Cannot delete image source recording!")
                }
            }
        }
    }

    private fun getLastCameraSession(): Session {
        val json = lastSessionProvider.getSessionFile().convertToJsonObject()

        val serializedRecordings = CoreSessionJsonSerializer.CameraRecordings.deserializeList(json)

        // If the directory is missing, listFiles returns null and orEmpty yields no files, giving
        // a camera session with no recordings.
        val files = getCameraRecordingsStorage()
            .listFiles()?.filter { it.path.endsWith("mp4") }.orEmpty()
            .toTypedArray()

        // Files for which checkFileEmpty is true are passed to deleteIf, and only the remaining
        // files become URIs.
        val source = files
            .deleteIf { checkFileEmpty(it) }
            .map { it.toUri() }
            .toTypedArray()


        // Unmatched files default to type CAMERA, audio present and no extra audio source.
        // Recordings for which buildCameraVideoRecord returns null are dropped by mapNotNull.
        val videoRecordings = mediaFileNameHelper.sortInHistoricalOrder(source)
            .mapNotNull { uri ->
                val sessionViewModel =
                    serializedRecordings.firstOrNull { uri.lastPathSegment == it.uri }

                val type = sessionViewModel?.type ?: VideoSourceType.CAMERA
                // Recordings without a serialized entry fall back to pipApplied = false
                val pipApplied = sessionViewModel?.pipApplied ?: false
                val containsAudio = sessionViewModel?.containsAudio ?: true
                val additionalAudioSourceUri =
                    sessionViewModel?.additionalAudioSourceUri ?: Uri.EMPTY

                uri.buildCameraVideoRecord(
                    context = context,
                    extractor = videoDurationExtractor,
                    type = type,
                    containsAudio = containsAudio,
                    isPipApplied = pipApplied,
                    additionalAudioSourceUri = additionalAudioSourceUri
                )
            }
            .toList()

        // The audio track comes from the shared holder, not from the recordings.
        return Session(
            SessionType.CAMERA,
            videoRecordings,
            audioTrackHolder.audioTrack
        )
    }

    override fun hasEnoughSpace(totalDurationMs: Long, speed: Float): Boolean {
        val stats = StatFs(getCameraRecordingsStorage().path)
        // Free space is converted to bits so it can be divided by the bit rate.
        val availableBits = stats.availableBytes * Byte.SIZE_BITS
        // The bit rate depends on the preview size resolved for the current aspect ratio and on
        // speed.
        val targetSize = mediaResolutionProvider.provideOptimalCameraPreviewSize()
        val resultSize = mediaSizeResolver.resolveSize(targetSize, aspectRatioProvider.provide())
        val bitRate =
            RecordingParams.getCommonBitRate(resultSize.width, resultSize.height, speed).toFloat()
        // For example, 1,000,000,000 free bytes give 8,000,000,000 bits. At a bit rate of
        // 4,000,000 that is 2000, halved by the multiplier to 1000 seconds, so any request up to
        // 1,000,000 ms returns true.
        val availableDurationSeconds =
            floor(availableBits / bitRate * AVAILABLE_DURATION_MULTIPLIER).toLong()
        return totalDurationMs <= TimeUnit.MILLISECONDS.convert(
            availableDurationSeconds,
            TimeUnit.SECONDS
        )
    }

    companion object {
        private const val TAG = "SessionCamera"

        private const val AVAILABLE_DURATION_MULTIPLIER = 0.5f
    }

}
