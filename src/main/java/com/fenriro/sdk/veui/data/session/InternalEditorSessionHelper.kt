/*
 * Keeps an editor session's state in one session.txt file inside the movies directory and manages
 * the media files stored beside it. Every getter and setter resolves that file through
 * getSessionFile, which creates the movies directory and an empty file when needed, then hands the
 * file to SessionFileRepository to read or write. The clear methods delete the file and write back
 * only what each mode keeps, so they first read those values, then delete, then restore. Other
 * methods copy or import media into storage, build camera-track music effects that can loop the
 * audio, estimate free recording time and load bitmaps flipped on the Y axis.
 */
package com.fenriro.sdk.veui.data.session

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.ParcelUuid
import android.os.StatFs
import android.webkit.MimeTypeMap
import androidx.core.net.toFile
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.MusicPlaybackParams
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.UriHelper
import com.fenriro.sdk.core.data.session.Session
import com.fenriro.sdk.core.data.session.SessionInitializationException
import com.fenriro.sdk.core.data.session.SessionType
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.domain.SerializableCameraRecording
import com.fenriro.sdk.core.domain.SerializableCameraTrack
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getMimeTypeByMetadataRetriever
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.core.media.RecordingParams
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.ui.Speed
import com.fenriro.sdk.core.ui.ext.deleteDir
import com.fenriro.sdk.core.ui.ext.editorDebugMessage
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.domain.EntryPoint
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.veui.captions.CaptionsLanguage
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.RepeatedAudioMaker
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.ext.asSerializableList
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit
import kotlin.math.floor
import kotlin.math.min

/**
 * Implements EditorSessionHelper by leaving the stored format to sessionRepository and the storage
 * locations to storageProviderFactory. It holds no mutable state of its own, so each call resolves
 * the directories and the session file again.
 */
internal class InternalEditorSessionHelper(
    private val storageProviderFactory: StorageProviderFactory,
    private val mediaFileNameHelper: MediaFileNameHelper,
    private val objectToFileManager: ObjectToFileManager,
    private val imageLoader: ImageLoader,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val audioTrackHolder: Lazy<AudioTrackHolder>,
    private val uriHelper: UriHelper,
    private val context: Context,
    private val musicDataExtractor: MusicDataExtractor,
    private val musicPlaybackParams: MusicPlaybackParams,
    private val repeatedAudioMaker: RepeatedAudioMaker,
    private val draftManager: DraftManager,
    private val aspectRatioProvider: AspectRatioProvider,
    private val sessionRepository: SessionFileRepository,
    private val advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider,
) : EditorSessionHelper {

    override fun getEditorEffects(): SerializableEditorEffects =
        sessionRepository.deserializeEditorEffects(getSessionFile())

    override fun setEditorEffects(effects: SerializableEditorEffects) {
        // The lambda returns the passed object unchanged, so the stored editor effects are exactly
        // the ones given here.
        sessionRepository.serializeEditorEffects(getSessionFile()) { effects }
    }

    override fun setCameraMaxVideoDuration(value: Long) {
        sessionRepository.serializeCameraMaxVideoDuration(getSessionFile(), value)
    }

    /**
     * A null result means no maximum camera duration is available in the session file.
     */
    override fun getCameraMaxVideoDuration(): Long? =
        sessionRepository.deserializeMaxCameraVideoDuration(getSessionFile())

    override fun addObjectEffect(effect: SerializableObjectEffect) {
        sessionRepository.serializeObjectEffect(getSessionFile(), effect)
    }

    override fun getTypedEffects(): List<SerializableEffect> =
        sessionRepository.deserializeTypedEffects(getSessionFile())

    override fun getMusicEffects(): List<SerializableMusicEffect> =
        sessionRepository.deserializeMusicEffects(getSessionFile())

    override fun getBlurEffects(): List<SerializableObjectEffect.Blur> =
        sessionRepository.deserializeBlurEffects(getSessionFile())

    override fun addMusicEffect(videos: List<VideoDetails>, track: TrackData) {
        sessionRepository.serializeMusicEffects(getSessionFile()) {
            // The music has to cover the whole timeline, so its requested length is the sum of all
            // clip durations. Clips of 4,000 and 6,000 ms ask for 10,000 ms, which
            // buildEditorMusicEffect may shorten to the available audio.
            val totalDuration = videos.sumOf { details -> details.durationMs }
            // The list holds one effect that starts at timeline zero and at the track's own
            // fromMs, with trackOffset 0, so the loop calculation starts at the beginning of the
            // track.
            listOf(
                buildEditorMusicEffect(
                    trackData = track,
                    startOffsetMs = 0L,
                    startOffsetMsOnSource = track.fromMs,
                    durationMs = totalDuration,
                    trackOffset = 0L,
                )
            ).asSerializableList()
        }
    }

    override fun addMusicEffects(effects: List<MusicEffect>) {
        sessionRepository.serializeMusicEffects(getSessionFile()) { effects.asSerializableList() }
    }

    override fun setVideoVolume(value: Float) {
        sessionRepository.serializeVideoVolume(getSessionFile(), value)
    }

    override fun setAdditionalSourceVolume(value: Float) {
        sessionRepository.serializeAdditionalSourceVolume(getSessionFile(), value)
    }

    override fun addMusicEffects(effects: Iterable<SerializableMusicEffect>) {
        sessionRepository.serializeMusicEffects(getSessionFile(), effects)
    }

    override fun getListAiClippingTheme(): List<SerializableAiClippingTheme> {
        val autoCutThemes = sessionRepository.deserializeAutoCutThemes(getSessionFile())
        // A missing themes record gives an empty list, not null.
        return autoCutThemes?.themes ?: emptyList()
    }

    override fun getAiClippingSession(): AiClippingSession? {
        // Without stored themes there is no AI clipping session, even when a volume was saved.
        val themes = sessionRepository.deserializeAutoCutThemes(getSessionFile()) ?: return null
        // A missing video volume falls back to 0f.
        val volume = sessionRepository.deserializeVideoVolume(getSessionFile()) ?: 0f
        return AiClippingSession(themes, volume)
    }

    override fun setAiClippingThemes(themes: SerializableAiClippingThemes) {
        sessionRepository.serializeAiClippingThemes(getSessionFile(), themes)
    }

    override fun setObjectEffects(effects: Iterable<SerializableObjectEffect>) {
        sessionRepository.serializeObjectEffects(getSessionFile(), effects)
    }

    override fun setTimedEffects(effects: List<SerializableTimedEffect>) {
        sessionRepository.serializeTimedEffects(getSessionFile(), effects)
    }

    override fun setCameraTrack(track: SerializableCameraTrack?) {
        sessionRepository.serializeCameraTrack(getSessionFile(), track)
    }

    override fun setTrimmerVideoPlaylist(videoPlaylist: SerializableVideoPlaylist) {
        sessionRepository.serializeTrimmerVideo(getSessionFile(), videoPlaylist)
    }

    override fun getTrimmerTransitions(): List<String> {
        // Returns the transition class names written by saveTrimmerSession, or an empty list when
        // there is no trimmer session.
        return sessionRepository.deserializeTrimmerSession(getSessionFile())?.transitions ?: emptyList()
    }

    override fun clearAll(): Boolean {
        SdkLogger.debug(tag = TAG, message = "Clear all")
        // Deletes the whole session directory. The returned value reports whether that deletion
        // succeeded.
        val result = storageProviderFactory.getStorageProvider().sessionDir.deleteDir()
        logFileStructure()
        // Runs after the directory is gone. When the root check passes, getSessionFile inside it
        // recreates the movies directory and an empty session.txt and then deletes that file, so
        // the movies directory is left present but empty.
        clearSessionParams()
        return result
    }

    override fun clearMovies(): Boolean {
        SdkLogger.debug(tag = TAG, message = "Clear movies")
        // Read before moviesStorage is deleted, because session.txt lives inside that directory
        // and the camera track would be lost with it.
        val restoredCameraTrack = getCameraTrack()
        val result = moviesStorage.deleteDir()
        clearSessionParams()
        // Writes the saved track into a newly created session file. A null track is passed on as
        // well.
        setMusicTrack(restoredCameraTrack)
        return result
    }

    override fun clearCameraRecords(): Boolean {
        SdkLogger.debug(tag = TAG, message = "Clear camera records")
        // Removes only the camera directory. Recording entries kept in the session file are
        // cleared separately by clearCameraRecordings.
        return cameraStorage.deleteDir()
    }

    override fun setCameraRecording(recording: SerializableCameraRecording) {
        sessionRepository.serializeCameraRecording(getSessionFile(), recording)
    }

    override fun clearCameraRecordings() {
        sessionRepository.clearCameraRecordings(getSessionFile())
    }

    override fun getCameraEffects(): List<String> {
        return sessionRepository.deserializeCameraEffects(getSessionFile())
    }

    override fun removeCameraRecording(value: String) {
        sessionRepository.removeCameraRecording(getSessionFile(), value)
    }

    override fun clearSlideshow(): Boolean {
        SdkLogger.debug(tag = TAG, message = "Clear slideshow")
        return slideshowStorage.deleteDir()
    }

    /**
     * Keeps the trimmer playlist, camera recordings, camera track, aspect settings and entry
     * point, and drops every other value in the session file.
     */
    override fun clearEditorSession() {
        SdkLogger.debug(tag = TAG, message = "Clear editor session")
        val restoredCameraTrack =
            getCameraTrack() //session params are being deleted so need to store this value to pass it later to session params
        val restoredAspect = getAspectSettings()
        val restoredEntryPoint = getEntryPoint()

        // The File object is taken once and reused after the deletion, because it still names the
        // same path.
        val sessionFile = getSessionFile()
        val trimmerSession = sessionRepository.deserializeTrimmerSession(sessionFile)
        val cameraRecordings = sessionRepository.deserializeCameraRecordings(sessionFile)
        clearSessionParams() // clearing function will delete session params file, so the full file needs to be cleared

        // Only non-null or non-empty values are written back, so data that was absent does not
        // come back as an empty entry.
        if (trimmerSession != null) {
            sessionRepository.serializeTrimmerVideo(sessionFile, trimmerSession)
        }
        if (cameraRecordings.isNotEmpty()) {
            sessionRepository.serializeCameraRecordings(sessionFile, cameraRecordings)
        }
        if (restoredCameraTrack != null) {
            setMusicTrack(restoredCameraTrack)
        }
        // Aspect and entry point are restored without a check. A null aspect goes to the
        // repository unchanged.
        setAspectSettings(restoredAspect)
        setEntryPoint(restoredEntryPoint)
    }

    /**
     * Works like clearEditorSession but keeps neither the trimmer playlist nor the aspect
     * settings, and it finishes by clearing the AI clipping data.
     */
    override fun clearAiClippingSession() {
        SdkLogger.debug(tag = TAG, message = "Clear Ai Clipping session")
        val restoredCameraTrack =
            getCameraTrack() //session params are being deleted so need to store this value to pass it later to session params
        val restoredEntryPoint = getEntryPoint()

        val sessionFile = getSessionFile()
        val cameraRecordings = sessionRepository.deserializeCameraRecordings(sessionFile)
        clearSessionParams() // clearing function will delete session params file, so the full file needs to be cleared

        if (cameraRecordings.isNotEmpty()) {
            sessionRepository.serializeCameraRecordings(sessionFile, cameraRecordings)
        }
        if (restoredCameraTrack != null) {
            setMusicTrack(restoredCameraTrack)
        }
        setEntryPoint(restoredEntryPoint)
        // Called only after the file has been rebuilt, so it works on the restored content.
        sessionRepository.clearAiClipping(sessionFile)
    }

    /**
     * Resets to a new camera flow: it deletes movie files, keeps only the camera recordings and
     * the camera track, and sets the entry point to CAMERA.
     */
    override fun clearEditorSessionV2() {
        SdkLogger.debug(tag = TAG, message = "Clear editor session v2")
        val sessionFile = getSessionFile()
        // Deletes every top-level entry in moviesStorage except session.txt. File.delete does not
        // recurse, so only empty directories are removed.
        clearFiles { file -> file != sessionFile }
        val restoredCameraTrack = getCameraTrack()
        val cameraRecordings = sessionRepository.deserializeCameraRecordings(sessionFile)
        clearSessionParams() // clearing function will delete session params file, so the full file needs to be cleared

        if (cameraRecordings.isNotEmpty()) {
            sessionRepository.serializeCameraRecordings(sessionFile, cameraRecordings)
        }
        if (restoredCameraTrack != null) {
            setMusicTrack(restoredCameraTrack)
        }
        // Besides the trimmer playlist, clearTrimmerSession also clears the stored volumes.
        clearTrimmerSession()

        setEntryPoint(EntryPoint.CAMERA)
    }

    /** Deletes the session params file.
     *
     * @return `true` if the file was successfully deleted.
     */
    private fun clearSessionParams(): Boolean {
        // getSessionFile may create the file only for it to be deleted here. File.delete returns
        // false on failure rather than throwing.
        SdkLogger.debug(tag = TAG, message = "Clear session params")
        return getSessionFile().delete()
    }

    /**
     * Returns a file to which the VE SDK writes some parameters used for processing
     */
    override fun getSessionParamsFile(): File {
            // The movies directory is created on first access, so any getter or setter in this
            // class can create it.
            if (!moviesStorage.exists()) {
                val rootDir = storageProviderFactory.getStorageProvider().rootStorageDir
                // a session file lying in the root directory prevents the session from being initialized
                val hasNoSessionFile = rootDir.listFiles()?.all {
                    it.isDirectory || (it.name !in "session.txt")
                } ?: true
                if (hasNoSessionFile) {
                    moviesStorage.mkdirs()
                } else {
                    // Throws instead of creating the directory. Every call that resolves the
                    // session file then fails until that root file is removed.
                    throw SessionInitializationException("Cannot initialize session. Folder is not created.")
                }
            }

            // Creates an empty session.txt if it is missing, so on return the file exists unless
            // createNewFile throws.
            return File(moviesStorage, "session.txt").apply {
                if (!exists()) {
                    createNewFile()
                }
            }
        }

    /** Returns directory where movies will be store
     * @return directory for movies
     */
    override val moviesStorage: File
        get() = storageProviderFactory.getStorageProvider().moviesDir

    override val cameraStorage: File
        get() = storageProviderFactory.getStorageProvider().cameraDir

    /**
     * Every session read and write in this class goes through here, so each of them can create
     * directories or throw SessionInitializationException.
     */
    override fun getSessionFile(): File = getSessionParamsFile()

    override val slideshowStorage: File
        get() = storageProviderFactory.getStorageProvider().slideshowDir

    @Throws(
        FileNotFoundException::class,
        FileSystemException::class,
    )
    /**
     * The returned range keeps all its timing fields and only replaces sourceUri with the copy in
     * moviesStorage. logFileStructure runs after the copy, so the logged tree includes the new
     * file.
     */
    override fun saveVideo(videoRange: VideoRecordRange): VideoRecordRange {
        SdkLogger.debug(tag = TAG, message = "Save video = ${videoRange.sourceUri}")
        val savedVideoUri = copyVideoRangeToMovies(videoRange)
        logFileStructure()
        return videoRange.copy(sourceUri = savedVideoUri)
    }

    /**
     * Copies the video of [videoRange] to the [moviesStorage] directory.
     * @return Uri of result video file
     */
    @Throws(
        FileNotFoundException::class,
        FileSystemException::class,
    )
    private fun copyVideoRangeToMovies(
        videoRange: VideoRecordRange,
    ): Uri {
        SdkLogger.debug(tag = TAG, message = "Copy to movies = ${videoRange.sourceUri}")
        // The destination is a new timestamp-named .mp4 in moviesStorage, whatever the source's
        // extension is.
        val destVideoFileUri =
            uriHelper.toUri(moviesStorage)
                .buildUpon()
                .appendPath(generateTimestampFileName())
                .build()

        // toFile accepts only file-scheme Uris and throws IllegalArgumentException for any other
        // scheme, such as content.
        val sourceVideoFile = videoRange.sourceUri.toFile()
        val destVideoFile = destVideoFileUri.toFile()
        // overwrite = true replaces an existing file if the generated name is already taken.
        sourceVideoFile.copyTo(destVideoFile, overwrite = true)

        return destVideoFileUri
    }


    override fun getSessionV2(): EditorSessionV2? {
        return sessionRepository.deserializeEditorSessionV2(getSessionFile())
    }

    override fun startEditorSessionV2(videoRanges: List<VideoRecordRange>): EditorSessionV2 {
        SdkLogger.debug(tag = TAG, message = "startEditorSessionV2")
        val trackData = sessionRepository.deserializeCameraTrack(getSessionFile())
        // If any clip comes from the gallery or a slideshow, no camera-track music is added.
        val hasExternalImported = videoRanges.any {
            it.type in listOf(VideoSourceType.GALLERY, VideoSourceType.SLIDESHOW)
        }
        val musicEffects = if (trackData != null && !hasExternalImported) {
            val duration = videoRanges.calculateDuration()
            // The longer of the track and video lengths is passed on: 20,000 ms of track and
            // 35,000 ms of video pass 35,000.
            val trackDuration = musicDataExtractor.extractDurationMs(trackData.localUri)
            listOf(
                fromCameraTrack(
                    duration,
                    trackData,
                    maxOf(trackDuration, duration)
                )
            )
        } else {
            emptyList()
        }
        // Clip audio starts at volume 1 only when the provider reports audio in the ranges,
        // otherwise at 0.
        val volume =
            if (advancedAudioVolumeParamsProvider.containsAudio(videoRanges)) 1f else 0f
        // Uses the same field mapping as saveEditorSession and saveTrimmerSession. Keep all three
        // in step when SerializableVideoSource changes.
        val sources = videoRanges.map { item ->
            SerializableVideoSource(
                sourceUri = item.sourceUri,
                fromPositionMs = item.playFromMs,
                toPositionMs = item.playToMs,
                durationMs = item.durationMs,
                rotation = item.rotation,
                fileMetaRotation = item.fileMetaRotation,
                type = item.type,
                pipApplied = item.pipApplied,
                additionalAudioSourceUri = item.additionalAudioSourceUri,
                containsAudio = item.containsAudio,
                uuid = item.mediaId.uuid,
            )
        }
        // A new session starts without transitions, with the computed volume, camera music if
        // there is any, empty remaining effect lists and a 9:16 aspect.
        val session = EditorSessionV2(
            SerializableVideoPlaylist(sources, emptyList<String>()),
            SerializableEditorEffects(
                null,
                volume,
                0f,
                musicEffects,
                emptyList(),
                emptyList(),
            ),
            EditorAspectSettings._9_16,
        )
        // Written before returning, so getSessionV2 reads the same state.
        writeSession(session)
        return session
    }

    override fun writeSession(sessionV2: EditorSessionV2) {
        SdkLogger.debug(tag = TAG, message = "writeSession = $sessionV2")
        sessionRepository.serializeSessionV2(getSessionFile()) { sessionV2 }
    }

    override fun saveEditorSession(videoRanges: List<VideoRecordRange>) {
        SdkLogger.debug(tag = TAG, message = "Save editor session. Count video = ${videoRanges.size}")
        val savedVideoList = videoRanges.map { item ->
            SerializableVideoSource(
                sourceUri = item.sourceUri,
                fromPositionMs = item.playFromMs,
                toPositionMs = item.playToMs,
                durationMs = item.durationMs,
                rotation = item.rotation,
                fileMetaRotation = item.fileMetaRotation,
                type = item.type,
                pipApplied = item.pipApplied,
                additionalAudioSourceUri = item.additionalAudioSourceUri,
                containsAudio = item.containsAudio,
                uuid = item.mediaId.uuid,
            )
        }
        val playlist = SerializableVideoPlaylist(savedVideoList, emptyList<String>())
        // Stored as the editor playlist, which is separate from the trimmer playlist that
        // saveTrimmerSession writes.
        sessionRepository.serializeEditorVideo(getSessionFile(), playlist)
    }

    override fun saveCaptionsLocation(captionsLocation: String) {
        SdkLogger.debug(tag = TAG, message = "Save captions location = $captionsLocation")
        sessionRepository.serializeCaptionsLocation(getSessionFile(), captionsLocation)
    }

    override fun getCaptionsLocation(): String? {
        return sessionRepository.deserializeCaptionsLocation(getSessionFile())
    }

    /**
     * Always ends in .mp4. copyVideoRangeToMovies uses it for its destination name.
     */
    override fun generateTimestampFileName(): String =
        "${mediaFileNameHelper.generateTimestampName()}.mp4"

    override fun generateHashcodeFileName(hashCodeProducer: Any): String =
        mediaFileNameHelper.generateHashName(hashCodeProducer)

    override fun getAspectSettings(): AspectSettings? {
        return sessionRepository.deserializeAspect(getSessionFile())
    }

    override fun setAspectSettings(aspect: AspectSettings?) {
        SdkLogger.debug(tag = TAG, message = "Set aspect settings = $aspect")
        sessionRepository.serializeAspectSettings(getSessionFile(), aspect)
    }

    override fun setEditorVideoPlaylist(videoPlaylist: SerializableVideoPlaylist) {
        sessionRepository.serializeEditorVideo(getSessionFile(), videoPlaylist)
    }

    override fun saveTrimmerSession(
        videoRanges: List<VideoRecordRange>,
        transitions: List<TransitionData>
    ) {
        SdkLogger.debug(tag = TAG, message = "Save trimmer session")
        val savedVideoList = videoRanges.map { item ->
            SerializableVideoSource(
                sourceUri = item.sourceUri,
                fromPositionMs = item.playFromMs,
                toPositionMs = item.playToMs,
                durationMs = item.durationMs,
                rotation = item.rotation,
                fileMetaRotation = item.fileMetaRotation,
                type = item.type,
                pipApplied = item.pipApplied,
                additionalAudioSourceUri = item.additionalAudioSourceUri,
                containsAudio = item.containsAudio,
                uuid = item.mediaId.uuid,
            )
        }
        // Each transition is stored only as the simple name of its effect class, and
        // getTrimmerTransitions returns these names.
        val transitionsList =
            transitions.map { transitionData -> transitionData.effectProvider.clazz.simpleName }
        val playlist = SerializableVideoPlaylist(savedVideoList, transitionsList)
        sessionRepository.serializeTrimmerVideo(getSessionFile(), playlist)
    }

    override fun clearTrimmerSession() {
        SdkLogger.debug(tag = TAG, message = "Clear trimmer session")
        val sessionFile = getSessionFile()
        // Volumes are cleared together with the trimmer playlist.
        sessionRepository.clearTrimmerSession(sessionFile)
        sessionRepository.clearVolumes(sessionFile)
    }

    override fun hasEnoughSpace(totalDurationMs: Long, speed: Float): Boolean {
        // Estimates how much video the free space in moviesStorage can hold at the editor's
        // optimal size and the given speed, and counts only part of that as usable.
        val moviesDir = StatFs(moviesStorage.path)
        // check available space
        val availableSpaceBits = moviesDir.availableBytes * 8f
        // optimal editor video resolution
        val exactResolution =
            mediaResolutionProvider.provideOptimalEditorVideoSize()
        val videoSize =
            mediaSizeResolver.resolveSize(exactResolution, aspectRatioProvider.provide())
        // The bit rate depends on the resolved width, the height and the speed.
        val averageBitRate = RecordingParams.getCommonBitRate(
            videoSize.width,
            videoSize.height,
            speed
        )
        // For example, 1,000,000,000 free bytes are 8e9 bits. At 8,000,000 bits per second that is
        // 1,000 s, which the multiplier halves to 500 s and the conversion turns into 500,000 ms.
        // floor drops any fraction of a second before the conversion.
        val availableDuration =
            TimeUnit.MILLISECONDS.convert(
                floor((availableSpaceBits / averageBitRate) * AVAILABLE_DURATION_MULTIPLIER)
                    .toLong(),
                TimeUnit.SECONDS
            )
        // A duration equal to the available one still counts as enough space.
        return totalDurationMs <= availableDuration
    }

    override fun clearFiles(verify: (File) -> Boolean) {
        SdkLogger.debug(tag = TAG, message = "Clear files")
        // Only direct children are checked. A null listing deletes nothing, and failed deletions
        // are ignored.
        moviesStorage.listFiles()?.forEach { file ->
            if (verify(file)) {
                file.delete()
            }
        }
    }

    override fun getTextBitmap(uri: Uri): Bitmap {
        // Returns a new flipped bitmap and leaves the loaded one unchanged.
        return imageLoader.getImageBitmap(uri).flippedAxisY()
    }

    override fun getBlurMaskBitmap(uri: Uri): Bitmap {
        val bitmapMask = imageLoader.getImageBitmap(uri).flippedAxisY()
        // ALPHA_8 keeps only the alpha channel, which serves as the mask. The second argument
        // makes the copy mutable.
        return bitmapMask.copy(Bitmap.Config.ALPHA_8, true)
    }

    override fun saveCoverPicture(bitmap: Bitmap): Uri? {
        SdkLogger.debug(tag = TAG, message = "Save cover")
        // PNG ignores the quality value and stays lossless. skipIfExist = false makes each call
        // rewrite the cover file.
        return objectToFileManager.writeBitmapToFile(
            fileName = COVER_BITMAP_FILE,
            bitmap = bitmap,
            compressFormat = Bitmap.CompressFormat.PNG,
            quality = 100,
            skipIfExist = false,
        )
    }

    /** A copy mirrored top to bottom, as bitmaps drawn as GL textures are read. */
    private fun Bitmap.flippedAxisY(): Bitmap =
        Bitmap.createBitmap(this, 0, 0, width, height, Matrix().apply { preScale(1f, -1f) }, false)

    override fun saveExternalFile(uri: Uri, targetDir: File, contentResolver: ContentResolver): Uri {
        SdkLogger.debug(tag = TAG, message = "Save external file = $uri")
        // Content Uris get their extension from the MIME type and other Uris from their text. An
        // unknown extension leaves the name without a dot.
        val extension = uri.getExtension(contentResolver)
        val extWithDot = if (extension.isNullOrEmpty()) "" else ".$extension"
        val destVideoFile =
            File(targetDir, "${mediaFileNameHelper.generateTimestampName()}$extWithDot")
        // If the resolver returns no stream, nothing is written, but the Uri of the planned file
        // is still returned.
        contentResolver.openInputStream(uri)?.use { input ->
            destVideoFile.outputStream().use { output -> input.copyTo(output) }
        }
        return Uri.fromFile(destVideoFile)
    }

    override fun buildEditorMusicEffect(
        trackData: TrackData,
        startOffsetMs: Long,
        startOffsetMsOnSource: Long,
        durationMs: Long,
        trackOffset: Long,
    ): MusicEffect {
        // trackDuration must not be zero, because the modulo below divides by it and a zero Long
        // divisor throws ArithmeticException.
        val trackDuration = musicDataExtractor.extractDurationMs(trackData.localUri)
        val fileAudioTrack = trackData.localUri
        // The offset is wrapped into one track length before the needed span is added. A 30,000 ms
        // track with trackOffset 45,000 and durationMs 50,000 gives 15,000 + 50,000 = 65,000 ms,
        // about 2.17 track lengths.
        val endOffsetMs = trackOffset % trackDuration + durationMs
        //Count repeats for require duration
        val insertVolumeCount =
            endOffsetMs.toDouble() / trackDuration
        // A longer looped file is made only when looping is enabled, more than one track length is
        // needed and the track's MIME type can be read. If make returns null, the original Uri is
        // kept.
        val replacementAudioUri = if (musicPlaybackParams.shouldLoopPlayback &&
            insertVolumeCount > 1 &&
            !fileAudioTrack.getMimeTypeByMetadataRetriever(context).isNullOrEmpty()
        ) {
            // The looped audio goes to the draft manager's session directory as a timestamp-named
            // wav file.
            val newAudioFile = File(
                draftManager.getStorageProvider().sessionDir,
                mediaFileNameHelper.generateTimestampName() + ".$REPEATED_AUDIO_EXTENSION",
            )
            (repeatedAudioMaker.make(fileAudioTrack.toFile(), newAudioFile, insertVolumeCount)
                ?.let { return@let Uri.fromFile(it) } ?: fileAudioTrack)
        } else {
            fileAudioTrack
        }
        val nonRepeatedDurationMs: Long
        val repeatedEffectDurationMs: Long
        // Comparing against the original Uri shows whether a looped file was made. If it was, its
        // real length is read back from that file.
        if (replacementAudioUri == fileAudioTrack) {
            nonRepeatedDurationMs = durationMs
            repeatedEffectDurationMs = trackDuration
        } else {
            nonRepeatedDurationMs = durationMs
            repeatedEffectDurationMs = musicDataExtractor.extractDurationMs(replacementAudioUri)
        }
        // The effect lasts the shorter of the requested audio and the available audio: 50,000 ms
        // requested on an unlooped 30,000 ms track gives 30,000 ms.
        val fromTime = min(nonRepeatedDurationMs, repeatedEffectDurationMs)
        val originalDurationMs = minOf(nonRepeatedDurationMs, repeatedEffectDurationMs)
        // The effect is typed CAMERA_TRACK with volume 1, timeline index 0 and an empty fade.
        // initialUri keeps the unlooped track, while sourceUri and playUri point to the file that
        // may be looped.
        val editorMusicEffect = EditorMusicEffect(
            uuid = ParcelUuid(trackData.id),
            sourceUri = replacementAudioUri,
            effectDurationMs = fromTime,
            startOnSourceMs = startOffsetMsOnSource,
            startOnTimelineMs = startOffsetMs,
            volume = 1f,
            timelineIndex = 0,
            playUri = replacementAudioUri,
            normalSpeedEffectDurationMs = originalDurationMs,
            equalizerEffect = null,
            fadeEffect = FadeEffect.EMPTY,
            sourceTitle = trackData.title,
            sourceDurationMs = repeatedEffectDurationMs,
            waveData = null,
            type = MusicEffectType.CAMERA_TRACK,
            sourceArtist = trackData.artist,
            initialUri = trackData.localUri,
        )
        return editorMusicEffect
    }

    private fun Uri.getExtension(contentResolver: ContentResolver): String? {
        // A MIME type that is null or has no known mapping gives a null extension.
        return if (scheme == ContentResolver.SCHEME_CONTENT) {
            val mimeType = contentResolver.getType(this)
            MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        } else MimeTypeMap.getFileExtensionFromUrl(this.toString())
    }

    override fun getEntryPoint(): EntryPoint {
        val entryPoint = sessionRepository.deserializeEntryPoint(getSessionFile())
        val result = EntryPoint.fromString(entryPoint)
        SdkLogger.debug(tag = TAG, message = "Get entry point = $result")
        return result
    }

    override fun setEntryPoint(entryPoint: EntryPoint) {
        SdkLogger.debug(tag = TAG, message = "Set entry point = $entryPoint")
        sessionRepository.serializeEntryPoint(getSessionFile(), entryPoint.toString())
    }

    override fun getCameraTrack(): SerializableCameraTrack? =
        sessionRepository.deserializeCameraTrack(getSessionFile())

    /**
     * Private counterpart of setCameraTrack that the clear methods use to restore the track.
     */
    private fun setMusicTrack(trackData: SerializableCameraTrack?) {
        sessionRepository.serializeCameraTrack(getSessionFile(), trackData)
    }

    private fun logFileStructure() {
        val message = storageProviderFactory.getStorageProvider().sessionDir.editorDebugMessage()
        SdkLogger.debug(tag = TAG, message = "Session structure\n $message")
    }

    override fun getLastEditorSession(supportsV2: Boolean): Session? {
        // A missing editor playlist returns null and leaves the file untouched.
        val sources = sessionRepository.deserializeEditorSession(getSessionFile()) ?: return null
        val videoRanges = sources.sources.map { it.asVideoRecordRange() }

        val session = videoRanges.takeIf { it.isNotEmpty() }
            ?.run {
                Session(
                    SessionType.EDITOR,
                    videoRanges,
                    audioTrackHolder.value.audioTrack,
                )
            }
        SdkLogger.debug(tag = TAG, message = "Last editor session = $session")
        // An empty playlist clears the editor session through clearEditorSession and returns null.
        return session
            ?: run {
                clearEditorSession()
                null
            }
    }

    override fun getLastAiClippingSession(): Session? {
        val entryPoint = sessionRepository.deserializeEntryPoint(getSessionFile())
        val sources = sessionRepository.deserializeEditorSession(getSessionFile())
        val aiClipping = sessionRepository.deserializeAutoCutThemes(getSessionFile())
        // The sources count as AI clipping when the entry point is AI_CLIPPING or any themes
        // record was saved.
        val videoRanges = if (entryPoint == "AI_CLIPPING" || aiClipping != null
        ) {
            sources?.sources?.map { it.asVideoRecordRange() } ?: emptyList()
        } else if (entryPoint in listOf("CAMERA", "GALLERY")) {
            val entries = sources?.sources?.map { it.asVideoRecordRange() } ?: emptyList()
            val aiClipping = sessionRepository.deserializeAutoCutThemes(getSessionFile())
            val isAiClipping = entries.isNotEmpty() && aiClipping?.themes.isNullOrEmpty().not()
            if (isAiClipping) entries else emptyList()
        } else emptyList()

        // Unlike the editor and trimmer variants, an empty result clears nothing here.
        return videoRanges.takeIf { it.isNotEmpty() }
            ?.run {
                Session(
                    SessionType.AI_CLIPPING,
                    videoRanges,
                    audioTrackHolder.value.audioTrack,
                )
            }
    }

    override fun getLastTrimmerSession(): Session? {
        val serializedSession = sessionRepository.deserializeTrimmerSession(getSessionFile())
        // Restored ranges are set to Speed.X1, whatever speed they had before.
        val ranges = serializedSession?.sources?.map { item ->
            VideoRecordRange(
                sourceUri = item.sourceUri,
                playFromMs = item.fromPositionMs,
                playToMs = item.toPositionMs,
                durationMs = item.durationMs,
                rotation = item.rotation,
                type = item.type,
                pipApplied = item.pipApplied,
                speed = Speed.X1.value,
                additionalAudioSourceUri = item.additionalAudioSourceUri,
                containsAudio = item.containsAudio,
            )
        }
            ?: return null

        // A missing trimmer record returns null as it is. An empty source list clears the trimmer
        // session first and then returns null.
        return ranges.takeIf { it.isNotEmpty() }
            ?.run {
                Session(
                    SessionType.TRIMMER,
                    ranges,
                    audioTrackHolder.value.audioTrack,
                )
            }
            ?: run {
                clearTrimmerSession()
                null
            }
    }

    override fun saveCaptionsLanguage(captionsLanguage: CaptionsLanguage) {
        sessionRepository.serializeCaptions(getSessionFile(), captionsLanguage)
    }

    override fun deserializeCaptionsLanguage(): CaptionsLanguage {
        // English is the fallback when no captions language is stored.
        return sessionRepository.deserializeCaptionsLanguage(getSessionFile(), CaptionsLanguage.ENGLISH)
    }

    companion object {
        /**
         * hasEnoughSpace treats half of the computed duration as usable.
         */
        private const val AVAILABLE_DURATION_MULTIPLIER = 0.5F
        /**
         * Extension for the looped audio files that buildEditorMusicEffect writes.
         */
        private const val REPEATED_AUDIO_EXTENSION = "wav"
        private const val COVER_BITMAP_FILE = "cover_picture_bitmap"
        private const val TAG = "SessionEditor"
    }
}
