package com.fenriro.sdk.cameraui.data.session

import android.net.Uri

import com.fenriro.sdk.core.data.session.Session
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.media.VideoDetails

import java.io.File
import java.util.Stack

interface CameraSessionHelper {

    /**
     * Get current session, which contains recordings from the camera
     */
    fun getCurrentSession(): Session

    /**
     * Get stack of the last sessions: editor, trimmer, etc.
     */
    fun getLastSession(supportsV2: Boolean): Stack<Session>

    /**
     * Save new recording.
     *
     * @see [deleteRecording]
     * @see [getCurrentSession]
     */
    fun saveRecording(
        uri: Uri,
        effects: List<String>,
        pipApplied: Boolean,
        type: VideoSourceType,
        containsAudio: Boolean,
        additionalAudioSourceUri: Uri,
    )

    /**
     * Persists the camera recording length limit, in the same unit that getMaxCameraVideoDuration
     * returns.
     */
    fun saveMaxCameraVideoDuration(maxCameraVideoDuration: Long)

    /**
     * Returns null when no maximum duration has been saved.
     */
    fun getMaxCameraVideoDuration(): Long?

    /**
     * Delete recording and its files.
     */
    fun deleteRecording(videoDetails: VideoDetails)

    /**
     * Delete all camera recordings
     */
    fun clearAllRecordings(): Boolean

    /**
     * Get directory with all saved recordings
     */
    fun getCameraRecordingsStorage(): File

    /**
     * Method for checking that there is enough free storage space to record a video with specific duration.
     */
    fun hasEnoughSpace(totalDurationMs: Long, speed: Float = 1.0f): Boolean
}
