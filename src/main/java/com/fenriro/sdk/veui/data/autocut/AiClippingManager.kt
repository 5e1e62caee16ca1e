/*
 * Coordinates AI clipping editing: it loads or restores themes, applies a chosen theme together
 * with its music, handles recommended and audio browser tracks, track start adjustment and
 * volumes, and writes the result to the editor session. All data the screen reads lives in one
 * immutable State published through stateFlow, and every change goes through updateState, which
 * copies the current value. Adjust-track data travels in a separate flow. prepare must run first
 * because it sets the video ranges and aspectRatio and starts the collectors that feed downloaded
 * tracks back into applyThemeInternal, where the applied theme, its music and the checked theme
 * list change together. saveTheme and saveVideoVolume store what the state holds, and in draft
 * mode the restored values are kept so containsDraftChanges can compare against them.
 */
package com.fenriro.sdk.veui.data.autocut

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.ParcelUuid
import androidx.fragment.app.Fragment
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.data.FileMetadataRetriever
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.data.TrackType
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.DownloadStateType
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.domain.ProvideTrackContract
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aiclipping.AiClippingMusicHelper
import com.fenriro.sdk.ve.data.aiclipping.AiClippingRepository
import com.fenriro.sdk.ve.data.aiclipping.AiClippingTheme
import com.fenriro.sdk.ve.data.aiclipping.AiClippingTrack
import com.fenriro.sdk.ve.data.aiclipping.DownloadState
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.session.AiClippingSession
import com.fenriro.sdk.veui.data.session.SerializableAiClippingThemes
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.asSerializable
import com.fenriro.sdk.veui.data.session.asTheme
import com.fenriro.sdk.veui.data.session.toEditorMusicEffect
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.ext.asList
import com.fenriro.sdk.veui.ext.asSerializableMusicEffect
import com.fenriro.sdk.veui.ext.debugPretty
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.ui.aiclipping.AiClippingTrackState
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlin.text.trimIndent

/**
 * Keeps the mutable fields selectedTheme, previousTheme, allThemes, the draft values and the jobs
 * next to the published state. Public methods take the caller's CoroutineScope, and several of
 * them launch IO work that later writes back to state.
 */
class AiClippingManager internal constructor(
    internal val context: Context,
    private val aiClippingMusicHelper: AiClippingMusicHelper,
    internal val aiClippingRepository: AiClippingRepository,
    val effectsRepository: EffectsRepository,
    private val editorEffects: EditorEffects,
    private val musicTrackProvider: ContentFeatureProvider<TrackData, androidx.fragment.app.Fragment>,
    private val editorConfig: EditorConfig,
    private val extraBundle: Bundle,
    private val trackDataValidator: TrackDataValidator,
    private val musicDataExtractor: MusicDataExtractor,
    private val aspectRatioProvider: AspectRatioProvider,
    private val sessionProvider: EditorSessionProvider,
) {

    /**
     * Snapshot returned by provideExportParams: the applied theme, the music effect as a list of
     * zero or one element, and the video volume read from the effects repository rather than from
     * State.
     */
    data class ExportParams(
        val theme: AiClippingTheme,
        val musicEffects: List<MusicEffect>,
        val videoVolume: Float,
    )

    /**
     * Tells which operation failed. LOAD_THEMES is used by errorState and
     * DOWNLOAD_RECOMMENDED_TRACK by the download error branch, and most successful state updates
     * reset errorType to null.
     */
    enum class ErrorType {
        LOAD_THEMES, APPLY_THEME, DOWNLOAD_RECOMMENDED_TRACK
    }

    /**
     * Data for adjusting the track start, built by requestAdjustTrack. defaultPosition keeps the
     * start the track had when adjustment began, so handleAdjustTrackResult(false) can roll back
     * to it. startPosition follows adjustTrackStartPosition, and soundWave stays empty until
     * requestAdjustTrackSoundWave fills it.
     */
    data class AdjustTrack(
        val audioDurationMs: Long,
        val videoDurationMs: Long,
        val startPosition: Long,
        val track: AiClippingTrack,
        val playbackPosition: Long,
        val soundWave: List<Float>,
        val defaultPosition: Long,
    ) {
        /**
         * Single-line summary for logs.
         */
        fun debugPretty(): String =
            "${track.trackName}, default = $defaultPosition,  start = $startPosition, playback = $playbackPosition, audioDurationMs = $audioDurationMs, videoDurationMs = $videoDurationMs"
    }

    /**
     * Non-null only while themes are loading. The animated progress job writes progressText only
     * while this is set, so making it null stops the text updates. mediaPair holds a first Uri and
     * an optional second one.
     */
    data class LoadingThemesState(
        val mediaPair: Pair<Uri, Uri?>? = null, val progressText: String? = null
    )

    /**
     * The whole screen state. The defaults describe an idle screen with no error, no progress, no
     * music and video volume DEFAULT_VOLUME. selectedTheme has no default, so every new State must
     * name it.
     */
    data class State(
        val errorType: ErrorType? = null,
        val loadingThemesState: LoadingThemesState? = null,
        val applyThemeProgress: Int? = null,
        val selectedTheme: AiClippingTheme?,
        val musicEffect: MusicEffect? = null,
        val checkableThemes: List<CheckableData<AiClippingTheme>> = emptyList(),
        val recommendedSounds: List<AiClippingTrackState> = emptyList(),
        val scrollToFirstRecommendedSoundTrack: Boolean = false,
        val videoVolume: Float = DEFAULT_VOLUME,
        val shouldPlay: Boolean = true,
        val adjustTrackInProgress: Boolean = false,
        val isDownloadingTheme: Boolean = false,
    ) {

        /**
         * True while a theme is being applied, while themes are loading, or while any recommended
         * sound is still downloading. For example, applyThemeProgress = 0 already counts as
         * loading, because only null means idle.
         */
        val isLoading: Boolean
            get() = applyThemeProgress != null || loadingThemesState != null || recommendedSounds.any { it.downloadStateType == DownloadStateType.IN_PROGRESS }

        /**
         * Returns only LOADING... while isLoading holds. Otherwise it reports the error, effect
         * count, playback flag, volume, the music (when it is an EditorMusicEffect) and the first
         * recommended sound that is playing or downloaded.
         */
        fun debugPretty(): String {
            var playingTrack = "unknown"
            if (isLoading) {
                return "LOADING..."
            }
            val theMusicEffect = (musicEffect as? EditorMusicEffect)?.run {
                "$sourceTitle; start=$startOnSourceMs ms; volume=$volume, $sourceTrackUrl"
            } ?: "unknown"

            val playingRecommendedSound =
                recommendedSounds.firstOrNull { it.isPlaying || it.downloadStateType == DownloadStateType.DONE }
            if (playingRecommendedSound != null) {
                playingTrack =
                    "${playingRecommendedSound.track.trackName} ; ${playingRecommendedSound.track.trackUrl} ; playing=${playingRecommendedSound.isPlaying} ; downloadType=${playingRecommendedSound.downloadStateType}"
            }

            return """Error = $errorType, Num effects = ${selectedTheme?.effects?.size ?: 0}, Play = $shouldPlay,
                     Video volume = $videoVolume, music effect = [$theMusicEffect],
                      recommended sound playing = [$playingTrack]""".trimIndent()

        }
    }

    companion object {
        private const val TAG = "AiClippingManager"

        /**
         * Video volume for a new session and the default in State; 0f mutes the original video
         * sound.
         */
        private const val DEFAULT_VOLUME = 0f
    }

    /**
     * Gets the video ranges in prepare. Its total duration is sent with track requests and used to
     * validate tracks picked in the audio browser.
     */
    private val durationHelper = DurationHelper()

    /**
     * Themes offered to the user. Indexes into this list are what gets saved and compared for
     * draft changes. After a restore it holds at most the first five saved themes.
     */
    internal var allThemes: List<AiClippingTheme> = emptyList()

    @Volatile
    internal var continueProcessing = true

    /**
     * Starts with no theme. Collectors see each copy that updateState produces.
     */
    val stateFlow = MutableStateFlow(
        State(
            selectedTheme = null
        )
    )

    private val sessionHelper get() = sessionProvider.sessionHelper

    internal val stateValue get() = stateFlow.value

    /**
     * Set in prepare, either from the saved aspect settings or from the first video's metadata.
     * Reading it before prepare throws UninitializedPropertyAccessException.
     */
    lateinit var aspectRatio: AspectRatio

    /**
     * Ready-made state for a failed theme load: no theme and playback off.
     */
    internal val errorState = State(
        selectedTheme = null,
        errorType = ErrorType.LOAD_THEMES,
        shouldPlay = false,
    )


    /**
     * processingJob runs theme loading and applyThemeJob runs theme application. applyTheme
     * cancels the running application before it starts a new one.
     */
    private var processingJob: Job? = null
    private var applyThemeJob: Job? = null
    internal var loadingThemesAnimatedProgressJob: Job? = null

    /**
     * The theme actually applied, and only applyThemeInternal assigns it. It can differ from
     * stateValue.selectedTheme for a moment, for example after resumeTheme has set the state field
     * to null.
     */
    private var selectedTheme: AiClippingTheme? = null
    /**
     * The last theme passed to applyTheme; retryTheme applies it again.
     */
    private var previousTheme: AiClippingTheme? = null

    /**
     * The music effect from state, but only when it is an EditorMusicEffect; any other MusicEffect
     * type reads as null here.
     */
    private val stateMusicEffect: EditorMusicEffect?
        get() = stateValue.musicEffect as? EditorMusicEffect

    private val isDraftMode get() = sessionProvider.getCurrentSession().isDraftsMode.value

    // Values restored from the draft, used to detect unsaved changes
    private var draftThemeIndex: Int? = null
    /**
     * These stay null outside draft mode. restoreSession fills them only when isDraftMode is true,
     * and the contains*Changes checks compare against them.
     */
    private var draftMusicEffect: SerializableMusicEffect? = null
    private var draftVideoVolume: Float? = null

    /**
     * Track picked through the audio browser. It is passed to prepareTracks when recommended
     * tracks load, and applyRecommendedSoundChanges drops it from the list when it is no longer
     * the active music.
     */
    internal var audioBrowserTrack: AiClippingTrack? = null

    /**
     * Null whenever no adjustment is open; failed requests and handleAdjustTrackResult reset it.
     */
    private val _adjustTrackState = MutableStateFlow<AdjustTrack?>(null)
    val adjustTrackState: Flow<AdjustTrack?> get() = _adjustTrackState

    /**
     * Copy of the music taken when recommended sounds are loaded; applyRecommendedSoundChanges
     * clears it.
     */
    private var initialRecommendedSoundMusicEffect: MusicEffect? = null

    /**
     * Returns null until a theme has been applied. musicEffects is empty when the state music is
     * missing or is not an EditorMusicEffect. The video volume comes from effectsRepository, which
     * setVolumes and restoreSession keep in step with State.
     */
    fun provideExportParams(): ExportParams? {
        if (selectedTheme == null) {
            SdkLogger.warning(TAG, "Cannot provide ExportParams: selected theme is undefined!")
            return null
        }
        return ExportParams(
            theme = requireNotNull(selectedTheme),
            musicEffects = stateMusicEffect.asList(),
            effectsRepository.getOriginalVideoVolume(),
        )
    }

    /**
     * Outside draft mode there is nothing to compare, so the result is false. All three checks run
     * before they are combined, so each one gets logged. Example: restored volume 0.5 and current
     * volume 0.5, same theme index, but the music start moved from 0 to 3000 ms, gives track =
     * true and a result of true.
     */
    fun containsDraftChanges(): Boolean {
        if (!isDraftMode) {
            return false
        }
        val themes = containsThemeChanges()
        val track = containsTrackChanges()
        val videoVolume = containsVideoVolumeChanges()
        val result = themes || track || videoVolume
        SdkLogger.debugInternal(
            TAG, "containsDraftChanges = $result, themes = $themes, track = $track, video voume = $videoVolume"
        )
        return result
    }

    /**
     * Order matters here. The video ranges reach durationHelper before any duration is asked for,
     * aspectRatio is set before the new session stores it, and the two collectors start last and
     * run for the life of scope. With no saved AI clipping session it starts fresh at
     * DEFAULT_VOLUME; otherwise it restores the saved themes and music.
     */
    fun prepare(scope: CoroutineScope, videoPlaylist: List<VideoRecordRange>) {
        durationHelper.setVideoRanges(videoPlaylist)

        val editorAspectSettings = sessionHelper.getAspectSettings()
        aspectRatio = editorAspectSettings?.aspectRatio ?: prepareOriginalAspectRatio(videoPlaylist)

        val aiClippingSession = sessionHelper.getAiClippingSession()
        if (aiClippingSession == null) {
            SdkLogger.debug(TAG, "Load new AI Clipping themes!")

            // Set right away, so the repository already has the muted volume while the session
            // save below is still running.
            effectsRepository.setOriginalVideoVolume(DEFAULT_VOLUME)

            // 1. Save default video volume
            scope.launch(Dispatchers.IO) {
                // Writes the muted volume, the original aspect settings and the playlist to the
                // session on IO. Theme loading below does not wait for this.
                with(sessionHelper) {
                    setVideoVolume(0f)
                    setAspectSettings(EditorAspectSettings.Original(aspectRatio))
                    saveEditorSession(videoPlaylist)
                }
            }

            // 2. Start loading themes
            loadThemes(scope, videoPlaylist)
        } else {    //Restore themes, apply theme and associated music
            // Restores the saved themes, applies the selected theme and brings back its music.
            restoreSession(scope, aiClippingSession, videoPlaylist)
        }

        // Track update required when list of loaded tracks are ready
        scope.launch {
            // A null value means no tracks are loaded yet and is ignored; a list replaces
            // recommendedSounds.
            aiClippingMusicHelper.tracksFlow.collect {
                it?.also { handleRecommendedSoundTracks(it) }
            }
        }

        // Track update required when current selected track download state changed
        scope.launch {
            // Each download step updates the matching entry, and a finished download applies that
            // track as the music.
            aiClippingMusicHelper.downloadTrackState.collect {
                handleRecommendedSoundDownloadState(it)
            }
        }
    }

    /**
     * Does nothing when no theme has ever been passed to applyTheme. The retry passes
     * resetVideoVolume = true.
     */
    fun retryTheme(scope: CoroutineScope) {
        SdkLogger.debug(TAG, "Retry previous theme = $previousTheme")
        previousTheme?.also { applyTheme(scope, it, resetVideoVolume = true) }
    }

    /**
     * Remembers the current music first, then asks the helper for tracks on IO, including the
     * audio browser track if one is set. The results come back through tracksFlow, which prepare
     * collects.
     */
    fun loadRecommendedSoundTracks(scope: CoroutineScope) {
        SdkLogger.debugInternal(TAG, "loadRecommendedSoundTracks")
        initialRecommendedSoundMusicEffect = stateMusicEffect?.copy()
        scope.launch(Dispatchers.IO) { aiClippingMusicHelper.prepareTracks(audioBrowserTrack) }
    }

    /**
     * Only starts a download. The track becomes the music when DownloadState.Success reaches
     * handleRecommendedSoundDownloadState.
     */
    fun playRecommendedSoundTrack(scope: CoroutineScope, trackState: AiClippingTrackState) {
        SdkLogger.debug(TAG, "applyRecommendedSoundTrack track = $trackState")
        aiClippingMusicHelper.downloadTrack(scope, trackState.track.id, trackState.track.trackUrl)
    }

    /**
     * Confirms the recommended sound choice. When the music's sourceTrackUrl and the audio browser
     * track URL are not the same object (compared by reference), that track is removed from the
     * list and forgotten. Then the theme and music are saved and the loaded tracks are dropped.
     */
    suspend fun applyRecommendedSoundChanges() {
        SdkLogger.debug(TAG, "applyRecommendedSoundChanges theme = $selectedTheme")

        if (stateMusicEffect?.sourceTrackUrl !== audioBrowserTrack?.trackUrl) {
            updateState {
                it.copy(
                    errorType = null,
                    recommendedSounds = it.recommendedSounds.filter { it.track.trackUrl != audioBrowserTrack?.trackUrl },
                    shouldPlay = true
                )
            }
            clearAudioBrowserTrack()
        } else {
            updateState { it.copy(errorType = null) }
        }

        // Runs after the state update, so the saved session holds the final music.
        saveTheme()

        initialRecommendedSoundMusicEffect = null
        aiClippingMusicHelper.clearLoadedTracks()
    }

    /**
     * Cancelling the job keeps whatever the block had already applied. Only the progress and the
     * error are reset, and playback resumes.
     */
    fun cancelApplyingTheme() {
        SdkLogger.debug(TAG, "Cancel applying theme")

        applyThemeJob?.cancel()
        applyThemeJob = null

        updateState {
            it.copy(
                errorType = null, applyThemeProgress = null, shouldPlay = true
            )
        }
    }

    /**
     * Stops both the animated progress and the real theme processing, and leaves
     * continueProcessing set to false.
     */
    fun stopProcessing() {
        SdkLogger.debug(TAG, "Stop processing")

        cancelLoadingThemesAnimatedProgress()

        continueProcessing = false
        processingJob?.cancel()
        processingJob = null
    }

    /**
     * Drops the loaded tracks, the saved AI clipping session, and all effects and volumes in the
     * repository; State itself is left unchanged.
     */
    fun clear() {
        SdkLogger.debugInternal(TAG, "Clear")
        aiClippingMusicHelper.clearLoadedTracks()
        sessionHelper.clearAiClippingSession()
        effectsRepository.resetEffects()
        effectsRepository.resetVolumes()
    }

    /**
     * Does nothing if no job is running.
     */
    fun cancelLoadingThemesAnimatedProgress() {
        SdkLogger.debug(TAG, "Cancel loading themes animated progress")
        loadingThemesAnimatedProgressJob?.cancel()
        loadingThemesAnimatedProgressJob = null
    }

    /**
     * Runs two jobs side by side: a timed progress text and the real processing from
     * prepareLoadThemesBlock. The text changes only while loadingThemesState is non-null, and
     * applyThemeInternal cancels the timer once a theme is applied.
     */
    fun loadThemes(scope: CoroutineScope, videoPlaylist: List<VideoRecordRange>) {
        //Restart themes loading
        SdkLogger.debug(TAG, "Load themes")
        cancelLoadingThemesAnimatedProgress()

        // 1. Start "animation": shows the process is going without the real progress api
        loadingThemesAnimatedProgressJob = scope.launch {
            startAnimatedProgress().collect { progress ->
                updateState {
                    // Returning the same state leaves the flow unchanged when loading has not
                    // started or has already ended, so no stale text appears.
                    if (it.loadingThemesState == null) return@updateState it

                    // Example: progress 42 fills the prepare text with 42, and progress 100 shows
                    // the ready text. After 100 the flow ends and the text stays as it is.
                    val text = when (progress) {
                        in 0..99 -> context.getString(
                            R.string.bui_overlay_progress_ai_clipping_prepare_edits,
                            progress,
                        )

                        else -> context.getString(
                            R.string.bui_overlay_progress_ai_clipping_ready
                        )
                    }

                    it.copy(loadingThemesState = it.loadingThemesState.copy(progressText = text))
                }
            }
        }

        // 2. Start themes processing
        processingJob = scope.launch(
            block = prepareLoadThemesBlock(
                videoPlaylist,
                this,
                scope,
            )
        )
    }

    /**
     * Forgets the audio browser track, remembers the theme for retryTheme, and cancels any
     * unfinished application before launching the new one, so the latest request wins.
     */
    fun applyTheme(scope: CoroutineScope, newTheme: AiClippingTheme, resetVideoVolume: Boolean) {
        SdkLogger.debug(
            TAG, "Apply theme: reset volume = $resetVideoVolume, theme = $newTheme"
        )

        clearAudioBrowserTrack()
        previousTheme = newTheme

        applyThemeJob?.cancel()
        applyThemeJob = scope.launch(block = prepareApplyThemeBlock(resetVideoVolume, newTheme))
    }

    /**
     * Registers the fragment with the provider and builds a track request. When the provider
     * answers with UI to show, it gets the intent. requireNotNull throws IllegalArgumentException
     * when the weak reference has already been cleared.
     */
    fun requestRecommendedSoundTrackFromAudioBrowser(weakFragment: WeakReference<Fragment>) {
        SdkLogger.debug(TAG, "requestRecommendedSoundTrackFromAudioBrowser")
        musicTrackProvider.init(weakFragment)
        when (val result = requestTrack(requireNotNull(weakFragment.get()?.requireContext()))) {
            is ContentFeatureProvider.Result.RequestUi -> {
                musicTrackProvider.handleResult(weakFragment, result.intent) {
                }
            }

            else -> SdkLogger.warning(TAG, "Cannot pick music: No implementation")
        }
    }

    /**
     * Needs both a selected theme and an EditorMusicEffect in state; otherwise it clears the
     * adjust data and returns. audioDurationMs is the effect's source duration and videoDurationMs
     * is the theme's total video length. The current start is stored twice: as startPosition to
     * move and as defaultPosition to restore.
     */
    fun requestAdjustTrack(track: AiClippingTrack) {
        if (selectedTheme == null) {
            SdkLogger.warning(TAG, "Cannot request adjust track data: theme is not selected!")
            _adjustTrackState.update { null }
            return
        }
        val theTrack = stateMusicEffect ?: run {
            SdkLogger.warning(TAG, "Cannot request adjust track data: track is not selected!")
            _adjustTrackState.update { null }
            return
        }
        val theTrackStartPosition = theTrack.startOnSourceMs

        SdkLogger.debugInternal(TAG, "requestAdjustTrack from = $theTrackStartPosition, track = ${track.debugInfo()}")

        _adjustTrackState.update {
            AdjustTrack(
                audioDurationMs = theTrack.sourceDurationMs,
                videoDurationMs = selectedTheme!!.videos.calculateDuration(),
                startPosition = theTrackStartPosition,
                track = track,
                playbackPosition = theTrack.startOnSourceMs,
                soundWave = emptyList(),
                defaultPosition = theTrackStartPosition,
            )
        }
        // handleAdjustTrackResult clears adjustTrackInProgress again.
        updateState { it.copy(shouldPlay = true, adjustTrackInProgress = true) }
    }

    /**
     * Extracts raw audio on IO, resamples it into waveBlocksNumber bars over the whole source
     * duration, and keeps the first waveBlocksNumber values. If adjustment was closed in the
     * meantime nothing changes, because the update only copies a non-null AdjustTrack.
     */
    fun requestAdjustTrackSoundWave(scope: CoroutineScope, waveBlocksNumber: Int) {
        val theTrackMusicEffect = stateMusicEffect ?: run {
            SdkLogger.warning(TAG, "Cannot request recommended sound wave: no track!")
            return
        }
        SdkLogger.debugInternal(
            TAG, "Request adjust track sound wave  number = $waveBlocksNumber, = ${theTrackMusicEffect.debugPretty()}"
        )

        scope.launch(Dispatchers.IO) {
            updateState { it.copy(errorType = null) }
            val rawData = musicDataExtractor.extractRawData(theTrackMusicEffect.sourceUri, true)
            // When extraction returns null, the wave is an empty list.
            val soundWave =
                rawData?.resample(
                    waveBlocksNumber.toFloat(),
                    theTrackMusicEffect.sourceDurationMs,
                    theTrackMusicEffect.sourceDurationMs,
                    0
                )
                    ?.subList(0, waveBlocksNumber) ?: emptyList()
            _adjustTrackState.update { it?.copy(soundWave = soundWave) }
        }
    }

    /**
     * Removes the music from the repository and from state, marks every recommended sound as not
     * playing, and saves the theme without music on IO. The audio browser track is kept unless
     * clearAudioBrowserTrack is true.
     */
    fun removeRecommendedSoundTrack(scope: CoroutineScope, clearAudioBrowserTrack: Boolean) {
        SdkLogger.debugInternal(TAG, "removeRecommendedSoundTrack clearTrack = $clearAudioBrowserTrack")

        effectsRepository.setMusicEffects(emptyList())
        if (clearAudioBrowserTrack) {
            clearAudioBrowserTrack()
        }

        updateState {
            it.copy(
                errorType = null,
                musicEffect = null,
                recommendedSounds = it.recommendedSounds.map { it.copy(isPlaying = false) }, shouldPlay = true
            )
        }

        scope.launch(Dispatchers.IO) { saveTheme() }
    }

    /**
     * The bundle carries TrackType.ALL, the configured minimum total video duration, the current
     * playlist duration from durationHelper, and extraBundle.
     */
    private fun requestTrack(context: Context): ContentFeatureProvider.Result<TrackData> {
        val bundle = ProvideTrackContract.createBundle(
            TrackType.ALL,
            null,
            editorConfig.minTotalVideoDurationMs,
            durationHelper.getTotalDuration().toLong(),
            false,
            0L,
            extraBundle,
        )

        return musicTrackProvider.requestContent(context, bundle)
    }

    /**
     * Needs a selected theme. It validates the picked file against the playlist length on IO. An
     * acceptable track is wrapped as an AiClippingTrack that is already downloaded and playing,
     * then applied as the theme's music on Main. A rejected track only logs a warning.
     */
    fun handleAudioBrowserTrack(scope: CoroutineScope, track: TrackData) {
        val theme = selectedTheme ?: run {
            SdkLogger.warning(TAG, "Cannot apply audio browser track: theme is undefined!")
            return
        }
        SdkLogger.debugInternal(TAG, "Handle audio browser track = $track")

        scope.launch(Dispatchers.IO) {
            val validationResult = trackDataValidator.validateByUri(track.localUri, durationHelper.getTotalDuration().toLong())
            if (validationResult == TrackDataValidationResult.ACCEPTABLE) {
                val tempTrack = AiClippingTrack(
                    track.id.toString(),
                    track.title,
                    track.subtitle,
                    track.artist ?: "",
                    track.sourceUrl,
                    track.coverUrl,
                    track.fromMs,
                    track.toMs,
                    track.durationMs(),
                    true,
                )

                val newTrackState = AiClippingTrackState(
                    downloadStateType = DownloadStateType.DONE, isPlaying = true, track = tempTrack
                )
                // audioBrowserTrack and the state change on Main, after validation has finished on
                // IO.
                withContext(Dispatchers.Main) {
                    audioBrowserTrack = tempTrack
                    // The new list holds only this track and replaces any loaded recommended
                    // sounds. createRecommendedSoundMusicEffect finds it by the same id, so the
                    // music starts at the theme's trackStart when the id matches the theme track,
                    // and at 0 otherwise.
                    applyThemeInternal(
                        newTheme = theme,
                        createRecommendedSoundMusicEffect(
                            theme = theme,
                            availableRecommendedSoundTracks = listOf(newTrackState),
                            trackId = newTrackState.track.id,
                            uri = track.localUri!!
                        ),
                        recommendedSoundTracks = listOf(newTrackState)
                    )
                }
            } else {
                SdkLogger.warning(TAG, "Cannot apply track = $track: not valid")
            }
        }
    }

    /**
     * Returns 0f when no EditorMusicEffect is set.
     */
    fun provideMusicVolume(): Float = stateMusicEffect?.volume ?: 0f

    /**
     * The state first passes through selectedTheme = null, and then the stored theme is applied
     * again with the current music. Passing null keeps the recommended sounds as they are.
     */
    fun resumeTheme() {
        updateState { it.copy(selectedTheme = null, shouldPlay = true) }

        selectedTheme?.also { applyThemeInternal(it, stateMusicEffect, null) }
            ?: SdkLogger.warning(TAG, "Cannot resume theme: null")
    }

    /**
     * Returns a copy only. Nothing is stored until the caller puts it into state, as setVolumes
     * does. Returns null when there is no EditorMusicEffect.
     */
    fun updateMusicEffectVolume(newVolume: Float): MusicEffect? = stateMusicEffect?.copy(
        volume = newVolume,
    )

    /**
     * The music volume lives only in the state's music effect until saveTheme runs. The video
     * volume is written at once to the repository and the session on IO.
     */
    suspend fun setVolumes(video: Float, music: Float) {
        SdkLogger.debugInternal(TAG, "setVolumes  video = $video, music = $music")

        updateState {
            it.copy(
                errorType = null,
                musicEffect = updateMusicEffectVolume(music),
                videoVolume = video,
                shouldPlay = true,
            )
        }

        withContext(Dispatchers.IO) {
            saveVideoVolume(video)
        }
    }

    /**
     * Moves both the adjust data and the live music start, so both flows show the new start.
     * Nothing is saved here.
     */
    fun adjustTrackStartPosition(positionMs: Long) {
        SdkLogger.debugInternal(TAG, "adjustTrackStartPosition positionMs = $positionMs")
        _adjustTrackState.update { it?.copy(startPosition = positionMs) }
        updateState {
            it.copy(
                musicEffect = (it.musicEffect as? EditorMusicEffect)?.copy(startOnSourceMs = positionMs),
                shouldPlay = true
            )
        }
    }

    /**
     * Apply keeps the adjusted start already in state. Cancel restores the start kept in
     * defaultPosition, or 0 when no adjust data exists. The new state is computed from stateValue
     * before the adjust flow is cleared. Example: default 2000, moved to 5000, then cancel sets
     * startOnSourceMs back to 2000.
     */
    fun handleAdjustTrackResult(apply: Boolean) {
        SdkLogger.debugInternal(TAG, "handleAdjustTrackResult = ${apply}")
        var theState: State
        if (apply) {
            theState = stateValue.copy(
                errorType = null, shouldPlay = true, adjustTrackInProgress = false
            )
        } else { // return to default position if user didn't selected anything
            val defaultPosition = _adjustTrackState.value?.defaultPosition ?: 0L
            SdkLogger.debugInternal(TAG, "Fallback to adjust track position = $defaultPosition")
            theState = stateValue.copy(
                errorType = null,
                musicEffect = (stateValue.musicEffect as? EditorMusicEffect)?.copy(startOnSourceMs = defaultPosition),
                shouldPlay = true,
                adjustTrackInProgress = false,
            )
        }
        _adjustTrackState.update { null }
        updateState { theState }
    }

    private fun clearAudioBrowserTrack() {
        SdkLogger.debugInternal(TAG, "clearAudioBrowserTrack")
        audioBrowserTrack = null
    }

    /**
     * Ignored when no theme is selected. A track whose URL matches the current music's source URL
     * is marked downloaded and playing, and all other tracks are idle.
     */
    internal fun handleRecommendedSoundTracks(tracks: List<AiClippingTrack>) {
        if (selectedTheme == null) {
            SdkLogger.warning(TAG, "Cannot load recommended sound tracks: theme is not selected")
            return
        }
        SdkLogger.debugInternal(TAG, "Handle recommended sound tracks = ${tracks.size} ")

        updateState {
            val theMusicEffect = stateMusicEffect
            it.copy(
                recommendedSounds = tracks.map { track ->
                    val isSelected = track.trackUrl == theMusicEffect?.sourceTrackUrl
                    AiClippingTrackState(
                        downloadStateType = if (isSelected) DownloadStateType.DONE else DownloadStateType.IDLE,
                        isPlaying = isSelected,
                        track = track
                    )
                },
                shouldPlay = true
            )
        }
    }

    /**
     * Works on the list as it was when this was called, not on the value inside the update lambda.
     * Progress marks only the downloading track IN_PROGRESS and resets the rest to IDLE. Success
     * marks that track DONE and playing and applies it through applyThemeInternal. Error sets the
     * error and resets every entry to IDLE. An empty list ignores every event.
     */
    internal fun handleRecommendedSoundDownloadState(state: DownloadState) {
        SdkLogger.debugInternal(TAG, "Handle recommended sound download state : $state")
        val recommendedSounds = stateValue.recommendedSounds
        if (recommendedSounds.isEmpty()) {
            SdkLogger.warning(TAG, "Cannot apply download state: missing recommended sound tracks!")
            return
        }
        when (state) {
            is DownloadState.Progress -> {
                updateState {
                    it.copy(
                        recommendedSounds = recommendedSounds.map { trackState ->
                            trackState.copy(
                                downloadStateType = if (trackState.track.id == state.trackId) {
                                    DownloadStateType.IN_PROGRESS
                                } else {
                                    DownloadStateType.IDLE
                                }
                            )
                        }
                    )
                }
            }

            is DownloadState.Success -> {
                // Returns from the whole function, so the list keeps its previous download states.
                val theme = selectedTheme ?: run {
                    SdkLogger.warning(TAG, "Cannot apply downloaded recommended sound: no theme!")
                    return
                }
                val updatedSounds = recommendedSounds.map { trackState ->
                    val isDownloaded = trackState.track.id == state.trackId
                    trackState.copy(
                        downloadStateType = if (isDownloaded) DownloadStateType.DONE else DownloadStateType.IDLE,
                        isPlaying = isDownloaded
                    )
                }
                // If the id is not in updatedSounds, the music effect is null and the repository
                // gets no music.
                applyThemeInternal(
                    theme,
                    createRecommendedSoundMusicEffect(theme, updatedSounds, state.trackId, Uri.fromFile(state.file)),
                    updatedSounds
                )
            }

            is DownloadState.Error -> {
                SdkLogger.warning(TAG, "Error while downloading track = ${state.message}")
                updateState {
                    it.copy(
                        errorType = ErrorType.DOWNLOAD_RECOMMENDED_TRACK,
                        recommendedSounds = recommendedSounds.map { trackState ->
                            trackState.copy(downloadStateType = DownloadStateType.IDLE)
                        }
                    )
                }
            }
        }
    }

    /**
     * In draft mode it first records the saved index, music and volume for later comparison. All
     * saved themes go back to the repository, but only the first five are offered. The theme at
     * the saved index is applied, or the first one when the index is out of range, such as -1.
     * With no saved themes it falls back to loadThemes.
     */
    private fun restoreSession(
        scope: CoroutineScope,
        session: AiClippingSession,
        videoPlaylist: List<VideoRecordRange>
    ) {
        SdkLogger.debug(TAG, "Restore AiClipping session")
        val serializableThemes = session.serailizableThemes
        if (isDraftMode) {
            draftThemeIndex = serializableThemes.selectedThemeIndex
            draftMusicEffect = serializableThemes.musicEffect
            draftVideoVolume = session.videoVolume
        }
        val themes = serializableThemes.themes.map { it.asTheme(editorEffects) }
        aiClippingRepository.savedThemes = themes

        allThemes = themes.take(5)
        if (allThemes.isNotEmpty()) {
            val themeToApply = allThemes.getOrNull(serializableThemes.selectedThemeIndex) ?: allThemes.first()
            val checkableThemes = allThemes.map { CheckableData(it, it == themeToApply) }
            val restoredMusicEffect = serializableThemes.musicEffect?.let {
                listOf(it).toEditorMusicEffect(editorEffects).firstOrNull()
            }
            val sessionEditorEffects = sessionHelper.getEditorEffects()
            // The repository volume comes from the session's editor effects, so
            // provideExportParams returns the restored value.
            effectsRepository.setOriginalVideoVolume(sessionEditorEffects.videoVolume)

            // Builds a new State, which drops any error, progress and recommended sounds.
            // applyThemeInternal right after this sets the theme from the saved index.
            updateState {
                State(
                    selectedTheme = allThemes.first(),
                    musicEffect = restoredMusicEffect,
                    checkableThemes = checkableThemes,
                    videoVolume = sessionEditorEffects.videoVolume,
                )
            }
            applyThemeInternal(themeToApply, restoredMusicEffect, null)
            return
        }
        SdkLogger.debug(TAG, "Empty stored AiClipping themes: start NEW!")
        loadThemes(scope, videoPlaylist)
    }

    // Emits a simulated progress while themes are being prepared
    private fun startAnimatedProgress(): Flow<Int> = flow {
        // Emits 101 values, 0 through 100, with a 100 ms delay after each one, so the ready text
        // appears after about ten seconds unless the job is cancelled.
        for (progress in 0..100) {
            emit(progress)
            delay(100L)
        }
    }

    /**
     * Builds the theme's own music from the trimmed part of its track. Example: trackStart 3000
     * and trackEnd 18000 give a 15000 ms effect that starts 3000 ms into the source, at volume 1f
     * with no fade, and the same uri fills all three uri arguments.
     */
    internal fun createThemeMusicEffect(theme: AiClippingTheme, uri: Uri): MusicEffect = EditorMusicEffect(
        ParcelUuid(UUID.randomUUID()),
        uri,
        theme.trackEnd - theme.trackStart,
        theme.trackStart,
        0L,
        false,
        1f,
        0,
        uri,
        theme.trackEnd - theme.trackStart,
        null,
        FadeEffect.EMPTY,
        theme.trackName,
        theme.trackDuration,
        null,
        MusicEffectType.TRACK,
        theme.trackArtist,
        uri,
        theme.trackImg,
        theme.trackUrl,
    )

    /**
     * Outside draft mode draftVideoVolume is null and this would be true, but containsDraftChanges
     * returns before it reaches here.
     */
    private fun containsVideoVolumeChanges(): Boolean = draftVideoVolume != stateValue.videoVolume

    /**
     * Compares themes by equality to find the applied theme's index. It is -1 when nothing
     * matches, which differs from any saved index of 0 or more.
     */
    private fun containsThemeChanges(): Boolean {
        val selectedThemeIndex = allThemes.indexOfFirst { it == selectedTheme }
        return draftThemeIndex != selectedThemeIndex
    }

    /**
     * A music effect that exists on one side but not the other counts as a change. Otherwise URL,
     * volume and start are compared, and two nulls compare as equal.
     */
    private fun containsTrackChanges(): Boolean {
        val theMusicEffect = stateMusicEffect
        val theDraftMusicEffect = draftMusicEffect
        if ((theDraftMusicEffect == null && theMusicEffect != null) ||
            (theDraftMusicEffect != null && theMusicEffect == null)
        ) {
            return true
        }
        return theDraftMusicEffect?.sourceTrackUrl != theMusicEffect?.sourceTrackUrl ||
            theDraftMusicEffect?.volume != theMusicEffect?.volume ||
            theDraftMusicEffect?.startOnSourceMs != theMusicEffect?.startOnSourceMs
    }

    /**
     * Returns null when trackId is not in the given list. The duration is the shorter of the
     * theme's and the track's trimmed spans: theme 3000–18000 (15000) and track 0–12000 (12000)
     * give 12000. Only the theme's own track keeps trackStart; other tracks start at 0.
     */
    internal fun createRecommendedSoundMusicEffect(
        theme: AiClippingTheme,
        availableRecommendedSoundTracks: List<AiClippingTrackState>,
        trackId: String,
        uri: Uri
    ): MusicEffect? {
        val track = availableRecommendedSoundTracks.firstOrNull { trackId == it.track.id }?.track
        if (track == null) {
            SdkLogger.warning(TAG, "Cannot create recommended sound music effect: no track by id = $trackId")
            return null
        }
        // Theme track keeps its start position, other tracks start from the beginning
        val startOnSourceMs = if (theme.trackId == trackId) theme.trackStart else 0L
        val durationMs = minOf(theme.trackEnd - theme.trackStart, track.trackEnd - track.trackStart)
        return EditorMusicEffect(
            ParcelUuid(UUID.randomUUID()),
            uri,
            durationMs,
            startOnSourceMs,
            0L,
            false,
            1f,
            0,
            uri,
            durationMs,
            null,
            FadeEffect.EMPTY,
            track.trackName,
            track.trackDuration,
            null,
            MusicEffectType.TRACK,
            track.artist,
            uri,
            track.imageUrl,
            track.trackUrl,
        )
    }

    /**
     * The one place that switches the applied theme. It stops the animated progress, puts the
     * music (or none) into the repository, stores selectedTheme and rebuilds the checked list. A
     * null recommendedSoundTracks keeps the current list, and a non-null one replaces it. The
     * error and loading markers are cleared in both branches.
     */
    internal fun applyThemeInternal(
        newTheme: AiClippingTheme,
        applyMusicEffect: MusicEffect?,
        recommendedSoundTracks: List<AiClippingTrackState>?,
        scrollToFirstRecommendedSoundTrack: Boolean = false,
    ) {
        cancelLoadingThemesAnimatedProgress()
        effectsRepository.setMusicEffects(if (applyMusicEffect == null) emptyList() else listOf(applyMusicEffect))
        selectedTheme = newTheme
        // Theme equality decides which theme is checked; a theme that is not in allThemes leaves
        // every entry unchecked.
        val checkableThemes = allThemes.map { CheckableData(it, it == newTheme) }
        SdkLogger.debug(TAG, "===== Apply theme = [${newTheme.trackName} : ${newTheme.trackUrl}]")

        updateState {
            if (recommendedSoundTracks == null) {
                it.copy(
                    errorType = null,
                    loadingThemesState = null,
                    applyThemeProgress = null,
                    selectedTheme = newTheme,
                    musicEffect = applyMusicEffect,
                    checkableThemes = checkableThemes,
                    scrollToFirstRecommendedSoundTrack = scrollToFirstRecommendedSoundTrack,
                    shouldPlay = true,
                )
            } else {
                it.copy(
                    errorType = null,
                    loadingThemesState = null,
                    applyThemeProgress = null,
                    selectedTheme = newTheme,
                    musicEffect = applyMusicEffect,
                    checkableThemes = checkableThemes,
                    recommendedSounds = recommendedSoundTracks,
                    scrollToFirstRecommendedSoundTrack = scrollToFirstRecommendedSoundTrack,
                    shouldPlay = true,
                )
            }
        }
    }

    /**
     * Finds the selected theme by trackId and saves -1 when nothing matches, which restoreSession
     * turns into the first theme. It saves every repository theme, not only the ones shown,
     * together with the music, and then adds the theme's effects to the repository on IO.
     */
    internal suspend fun saveTheme() {
        val selectedThemeIndex = allThemes.indexOfFirst { it.trackId == selectedTheme?.trackId }
        SdkLogger.debugInternal(TAG, "Save theme index = $selectedThemeIndex, theme = $selectedTheme")
        SdkLogger.debugInternal(TAG, "Save theme music = $stateMusicEffect")

        withContext(Dispatchers.IO) {
            sessionHelper.setAiClippingThemes(
                SerializableAiClippingThemes(
                    selectedThemeIndex,
                    aiClippingRepository.savedThemes.map { it.asSerializable() },
                    stateMusicEffect?.asSerializableMusicEffect()
                )
            )
            effectsRepository.addEffects(selectedTheme?.effects ?: emptyList())
        }
    }

    /**
     * Uses the aspect ratio from the first video's metadata. It falls back to the provider when
     * the playlist is empty or the metadata gives no ratio.
     */
    private fun prepareOriginalAspectRatio(videoPlaylist: List<VideoRecordRange>): AspectRatio =
        videoPlaylist.firstOrNull()?.sourceUri?.let { uri ->
            FileMetadataRetriever.getForUri(context, uri)?.aspectRatio
        } ?: aspectRatioProvider.provide()

    /**
     * Writes the volume to both the repository and the session; setVolumes calls it on
     * Dispatchers.IO.
     */
    internal fun saveVideoVolume(volume: Float) {
        SdkLogger.debugInternal(TAG, "saveVideoVolume = $volume")
        effectsRepository.setOriginalVideoVolume(volume)
        sessionHelper.setVideoVolume(volume)
    }

    /**
     * stateFlow.update reads, transforms and compare-and-sets, and it retries the function if
     * another thread changed the value in the meantime. So the function may run more than once and
     * should only compute the new state.
     */
    private inline fun updateState(function: (State) -> State) {
        stateFlow.update(function)
    }
}
