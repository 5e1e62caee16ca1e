package com.fenriro.sdk.veui.data.session

import android.content.ContentResolver
import android.graphics.Bitmap
import android.net.Uri
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.session.LastSessionProvider
import com.fenriro.sdk.core.data.session.SessionParamsProvider
import com.fenriro.sdk.core.domain.SerializableCameraRecording
import com.fenriro.sdk.core.domain.SerializableCameraTrack
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.domain.EntryPoint
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.veui.captions.CaptionsLanguage
import com.fenriro.sdk.veui.data.transitions.TransitionData
import java.io.File
import java.io.FileNotFoundException
import kotlin.io.FileSystemException

/**
 * Central store for camera, trimmer and editor session state, and for the files those sessions
 * refer to.
 */
interface EditorSessionHelper : LastSessionProvider, SessionParamsProvider {

    /**
     * Stores object effects for the session
     */
    fun setObjectEffects(effects: Iterable<SerializableObjectEffect>)

    /**
     * Clears the editor session
     */
    fun clearEditorSessionV2()

    /**
     * Returns null when no bitmap can be loaded for the given Uri.
     */
    fun getTextBitmap(uri: Uri): Bitmap?

    fun getBlurMaskBitmap(uri: Uri): Bitmap?

    /**
     * Stores editor effects for the session
     */
    fun setEditorEffects(effects: SerializableEditorEffects)

    /**
     * Return editor effects
     */
    fun getEditorEffects(): SerializableEditorEffects

    /**
     * Clean recorded video camera files
     */
    fun clearCameraRecords(): Boolean

    /**
     * Only files for which verify returns true are removed.
     */
    fun clearFiles(verify: (File) -> Boolean)

    fun generateTimestampFileName(): String

    fun generateHashcodeFileName(hashCodeProducer: Any): String

    /**
     * Can fail while copying recorded media into session storage, so callers must handle both
     * exception types.
     */
    @Throws(FileNotFoundException::class, FileSystemException::class)
    fun saveVideo(videoRange: VideoRecordRange): VideoRecordRange

    fun clearMovies(): Boolean

    fun clearSlideshow(): Boolean

    fun clearAll(): Boolean

    /**
     * Separate storage directories, so each can be cleared on its own through clearCameraRecords,
     * clearMovies and clearSlideshow.
     */
    val cameraStorage: File
    val moviesStorage: File
    val slideshowStorage: File

    /**
     * Save file into application storage and return Uri of the saved file
     */
    fun saveExternalFile(uri: Uri, targetDir: File, contentResolver: ContentResolver): Uri

    /**
     * Returns track contained in the session
     * @see com.fenriro.sdk.veui.data.session.CameraSessionSerializer
     */
    fun getCameraTrack(): SerializableCameraTrack?

    /**
     * Stores track dedicated to the session
     * @see com.fenriro.sdk.veui.data.session.CameraSessionSerializer
     */
    fun setCameraTrack(track: SerializableCameraTrack?)

    /**
     * Return dedicated information about camera track
     * @see com.fenriro.sdk.veui.data.session.CameraSessionSerializer
     */
    fun getCameraMaxVideoDuration(): Long?

    /**
     * Stores dedicated information about camera track
     * @see com.fenriro.sdk.veui.data.session.CameraSessionSerializer
     */
    fun setCameraMaxVideoDuration(value: Long)

    /**
     * Camera effects used by camera. Format is `[type:effectName, type:effectName]`.
     * `type` describes effect type.
     */
    fun getCameraEffects(): List<String>

    /**
     * Removes camera recording from the session.
     */
    fun removeCameraRecording(value: String)

    /**
     * Adds camera recording to the session.
     */
    fun setCameraRecording(recording: SerializableCameraRecording)

    /**
     * Removes all recordings.
     */
    fun clearCameraRecordings()

    /**
     * Saves cover picture to the session
     */
    fun saveCoverPicture(bitmap: Bitmap): Uri?


    /**
     * Persist Captions Language to session
     */
    fun saveCaptionsLanguage(captionsLanguage: CaptionsLanguage)

    /**
     * @return Captions Language from session
     */
    fun deserializeCaptionsLanguage(): CaptionsLanguage?

    /**
     * Saves Captions Location property to session
     * @param captionsLocation [String] to save to session
     */
    fun saveCaptionsLocation(captionsLocation: String)

    /**
     * Returns saved captions location
     * @returns [String] saved in the session
     */
    fun getCaptionsLocation(): String?

    /**
     * @return active EntryPoint.
     */
    fun getEntryPoint(): EntryPoint

    /**
     * Save entry point that we use in this session
     * @param entryPoint active EntryPoint.
     */
    fun setEntryPoint(entryPoint: EntryPoint)

    /**
     * @return [List] of the music effects of the session.
     */
    fun getMusicEffects(): List<SerializableMusicEffect>

    /**
     * Stores [SerializableVideoPlaylist] for the session.
     */
    fun setEditorVideoPlaylist(videoPlaylist: SerializableVideoPlaylist)

    /**
     * Store [SerializableVideoPlaylist] for the session.
     */
    fun setTrimmerVideoPlaylist(videoPlaylist: SerializableVideoPlaylist)

    /**
     * @return [List] of the typed effects.
     */
    fun getTypedEffects(): List<SerializableEffect>

    /**
     * Stores [List] of timed effects ([SerializableTimedEffect]) for the session.
     */
    fun setTimedEffects(effects: List<SerializableTimedEffect>)

    /**
     * Add list of [SerializableMusicEffect] to music effects of session.
     */
    fun addMusicEffects(effects: Iterable<SerializableMusicEffect>)

    /**
     * Add list of [MusicEffect] to music effects of session.
     */
    fun addMusicEffects(effects: List<MusicEffect>)

    /**
     * Stored together with the video volume that getAiClippingSession reads back.
     */
    fun setAiClippingThemes(themes: SerializableAiClippingThemes)

    fun getAiClippingSession(): AiClippingSession?

    fun clearAiClippingSession()

    fun clearEditorSession()

    fun getListAiClippingTheme(): List<SerializableAiClippingTheme>

    /**
     * Adds object effect to the session.
     */
    fun addObjectEffect(effect: SerializableObjectEffect)

    /**
     * Null when no V2 session has been started or written.
     */
    fun getSessionV2(): EditorSessionV2?

    fun startEditorSessionV2(videoRanges: List<VideoRecordRange>): EditorSessionV2

    /**
     * Overwrites whatever V2 session is currently stored.
     */
    fun writeSession(sessionV2: EditorSessionV2)

    fun getAspectSettings(): AspectSettings?

    fun setAspectSettings(aspect: AspectSettings?)

    fun saveEditorSession(videoRanges: List<VideoRecordRange>)

    fun saveTrimmerSession(videoRanges: List<VideoRecordRange>, transitions: List<TransitionData>)

    /**
     * All offsets and durations are in milliseconds except trackOffset, whose unit is not stated.
     */
    fun buildEditorMusicEffect(
        trackData: TrackData,
        startOffsetMs: Long,
        startOffsetMsOnSource: Long,
        durationMs: Long,
        trackOffset: Long
    ): MusicEffect

    fun addMusicEffect(videos: List<VideoDetails>, track: TrackData)

    /**
     * @return [List] of the applied blur effects.
     */
    fun getBlurEffects(): List<SerializableObjectEffect.Blur>

    fun getTrimmerTransitions(): List<String>

    /**
     * The speed factor changes how much recorded data the duration means; the default is 1.0,
     * meaning normal speed.
     */
    fun hasEnoughSpace(totalDurationMs: Long, speed: Float = 1.0f): Boolean

    /**
     * Save additional audio volume from library audio duet
     * @param value [Float]
     * */
    fun setAdditionalSourceVolume(value: Float)

    /**
     * Save video volume
     * @param value [Float]
     * */
    fun setVideoVolume(value: Float)
}
