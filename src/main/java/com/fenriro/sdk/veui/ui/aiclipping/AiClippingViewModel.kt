/*
 * Drives an AI clipping screen: it checks the license, hands the video list to AiClippingManager,
 * and mirrors the manager's state flow both into a UiState flow and into the video player. User
 * actions such as picking themes, previewing recommended sounds, using the audio browser,
 * adjusting a track and changing volume are forwarded to the manager on viewModelScope, usually
 * with a play or pause around them. onCreate must run first because it prepares the manager,
 * initialises the player and starts the collector that feeds handleState. releaseResources cancels
 * that collector and releases the player. The volume dialog relies on
 * _recommendedSoundVolumeParamsFlow, which requestRecommendedSoundsVolume fills and
 * handleVolumeResult or releaseResources clears.
 */
package com.fenriro.sdk.veui.ui.aiclipping

import android.view.SurfaceHolder
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.AdvancedAudioVolumeParams
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.analytics.CoreAnalyticsEvent
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.replaceWith
import com.fenriro.sdk.core.ext.toStack
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.media.asSystemAudioVolume
import com.fenriro.sdk.core.media.asUserAudioVolume
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.PopUpDialogProvider
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.data.aiclipping.AiClippingTheme
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.veui.data.EditorNextAction
import com.fenriro.sdk.veui.data.autocut.AiClippingManager
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ext.asList
import com.fenriro.sdk.veui.ui.BasePlaybackViewModel
import com.fenriro.sdk.veui.ui.PlayState
import com.fenriro.sdk.veui.ui.editing.ExportHelper
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class AiClippingViewModel(
    videoPlayerProvider: VideoPlayerProvider,
    val confirmationDialogProvider: ConfirmationDialogProvider,
    private val exportHelper: ExportHelper,
    private val manager: AiClippingManager,
    private val timelineDurationFormatter: DurationFormatter,
    private val advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider,
    mediaResolutionProvider: MediaResolutionProvider,
    mediaSizeResolver: MediaSizeResolver,
    val backDialogProvider: PopUpDialogProvider
) : BasePlaybackViewModel(videoPlayerProvider, mediaResolutionProvider, mediaSizeResolver) {

    private companion object {
        private const val TAG = "AiClippingVM"
    }

    /**
     * Holds the track being adjusted with preformatted text; trackDuration already carries the " •
     * " separator, so the UI can put it directly after timeStart.
     */
    data class AdjustTrackState(
        val track: AiClippingManager.AdjustTrack,
        val timeStart: String,
        val trackDuration: String
    )

    /**
     * Snapshot of the screen. handleState rebuilds it in full on every manager state, while other
     * methods only patch showPlayButton or errorType through copy.
     */
    data class UiState(
        val loadingThemesState: AiClippingManager.LoadingThemesState? = null,
        val applyThemeProgress: Int? = null,
        val errorType: AiClippingManager.ErrorType? = null,
        val playingTrackInfo: String? = null,
        val durationText: String = "",
        val themes: List<CheckableData<AiClippingTheme>> = emptyList(),
        val recommendedSounds: List<AiClippingTrackState> = emptyList(),
        val scrollToFirstRecommendedSoundTrack: Boolean = false,
        val showPlayButton: Boolean = true,
        val recommendedSoundInProgress: Boolean = false
    ) {
        /**
         * True only with no error, at least one theme and no theme being applied; onStart uses it
         * to decide whether to resume playback.
         */
        fun isReady() = errorType == null
                && themes.isNotEmpty()
                && applyThemeProgress == null
    }

    private val _uiState = MutableStateFlow(UiState())
    /**
     * Non-null only from requestRecommendedSoundsVolume until handleVolumeResult or
     * releaseResources sets it back to null.
     */
    private val _recommendedSoundVolumeParamsFlow = MutableStateFlow<AdvancedAudioVolumeParams?>(null)

    /**
     * This single list instance is refilled in onCreate and passed by reference to
     * manager.prepare, manager.loadThemes and the volume provider, so all of them see the same
     * videos.
     */
    private val videoPlaylist = mutableListOf<VideoRecordRange>()

    /**
     * Collector of manager.stateFlow; releaseResources cancels it so handleState stops running
     * once the player is released.
     */
    private var stateJob: Job? = null

    val uiState: Flow<UiState> get() = _uiState

    /**
     * A null manager state maps to null. Otherwise the start position and the duration are each
     * run through the formatter.
     */
    val adjustTrackState = manager.adjustTrackState.map {
        it?.let {
            AdjustTrackState(
                track = it,
                timeStart = timelineDurationFormatter.format(it.startPosition),
                trackDuration = " • ${timelineDurationFormatter.format(it.track.trackDuration)}"
            )
        }
    }

    /**
     * Each access builds a new combined flow. It emits the absolute position inside the track
     * being adjusted: startPosition 3000 and player position 1200 give 4200. It emits null while
     * the user scrolls, and isScrollingAdjustTrack is read only when one of the two source flows
     * emits.
     */
    val adjustTrackPlayerPositionFlow: Flow<Long?>
        get() = combine(
            playerPositionFlow,
            manager.adjustTrackState
        ) { position, state ->
            if (isScrollingAdjustTrack || position == null || state == null) {
                null
            } else {
                state.startPosition + position
            }
        }.distinctUntilChanged()

    val nextActionData: LiveData<Event<EditorNextAction>> = exportHelper.nextActionData

    val playStateData: MutableLiveData<PlayState> get() = playState
    val recommendedSoundVolumeParamsFlow: Flow<AdvancedAudioVolumeParams?> get() = _recommendedSoundVolumeParamsFlow

    private var isAudioBrowserVisible = false

    private var isScrollingAdjustTrack = false
    /**
     * Copied into UiState only inside handleState, so a change here reaches the UI at the next
     * manager state.
     */
    private var recommendedSoundInProgress = false

    fun onCreate(
        videos: List<VideoRecordRange>,
        surfaceHolder: SurfaceHolder,
        openEvent: CoreAnalyticsEvent.ScreenOpen?
    ): Boolean {
        // Returns false without touching the player or the manager when the license lacks auto
        // cut; the caller must act on that result.
        if (!FenriroLicenseManager.license.supportsAutoCut) {
            return false
        }

        SdkLogger.debug(TAG, "onCreate")

        reportEvent(openEvent)

        // Recreate videos list
        videoPlaylist.replaceWith(videos)

        manager.prepare(viewModelScope, videoPlaylist)

        // The render size comes from manager.aspectRatio, read after prepare has received the
        // playlist.
        initPlayer(surfaceHolder, prepareRenderSize(manager.aspectRatio))

        // Launched after initPlayer so the states handled here can reach videoPlayer; while the
        // player is null, handleState skips updating it.
        stateJob = viewModelScope.launch {
            manager.stateFlow.collect { handleState(it) }
        }

        return true
    }

    override fun onCleared() {
        super.onCleared()
        SdkLogger.debugInternal(TAG, "onCleared")
    }

    fun handleDraft(update: Boolean = false) {
        // update same draft or create new draft
        SdkLogger.debugInternal(TAG, "handleDraft update = $update")
        // The flag is inverted on its way to exportHelper: handleDraft() passes true and
        // handleDraft(true) passes false.
        exportHelper.updateDraft(!update)
    }

    fun containsDraftChanges() = manager.containsDraftChanges()

    fun loadRecommendedSounds() {
        // The flag is set before loading starts, so the next UiState built from manager state
        // reports the load as in progress.
        recommendedSoundInProgress = true
        manager.loadRecommendedSoundTracks(viewModelScope)
        play()
    }

    fun applyRecommendedSoundChanges() {
        // Cleared synchronously, while the manager applies the changes later inside a coroutine.
        recommendedSoundInProgress = false
        viewModelScope.launch {
            manager.applyRecommendedSoundChanges()
        }
    }

    /**
     * A playing track is removed but the audio browser track is kept; any other track pauses the
     * video first and then starts its preview.
     */
    fun toggleRecommendedSoundTrack(track: AiClippingTrackState) {
        if (track.isPlaying) {
            removeRecommendedSoundTrack(clearAudioBrowserTrack = false)
        } else {
            pause()
            manager.playRecommendedSoundTrack(viewModelScope, track)
        }
    }

    fun prepareExport(onActionNext: (Boolean, Draft?) -> Unit) {
        val params = manager.provideExportParams()
        // Returns without ever calling onActionNext when the manager has no export parameters.
        if (params == null) {
            SdkLogger.warning(TAG, "Cannot export: no params!")
            return
        }
        SdkLogger.debug(TAG, "Prepare export")

        // Exports the theme's video ranges and effect stack, with the music effects and video
        // volume from the manager and an empty extras bundle.
        exportHelper.prepareExport(
            preview = false,
            videoRanges = VideoRangeList(params.theme.videos),
            onActionNext = onActionNext,
            extras = bundleOf(),
            musicEffects = params.musicEffects,
            videoVolume = params.videoVolume,
            effects = Effects(params.theme.effects.toStack())
        )
    }

    fun onStart() {
        SdkLogger.debug(TAG, "onStart")
        // Resumes only when the screen is ready and the play state is still PLAYING.
        if (_uiState.value.isReady() && playStateData.value == PlayState.PLAYING) {
            play(false)
        }
    }

    fun onStop() {
        SdkLogger.debug(TAG, "onStop")
        pause(false)
    }

    fun restart() {
        SdkLogger.debug(TAG, "Restart")
        // Reloads themes for the same playlist that onCreate stored.
        manager.loadThemes(viewModelScope, videoPlaylist)
    }

    fun applyTheme(theme: AiClippingTheme) {
        // Playback is paused before the manager starts applying the theme.
        pause()
        manager.applyTheme(viewModelScope, theme, true)
    }

    fun retryTheme() {
        manager.retryTheme(viewModelScope)
    }

    fun cancelApplyingTheme() {
        SdkLogger.debugInternal(TAG, "Cancel applying theme")
        manager.cancelApplyingTheme()
        // Playback resumes right after the manager cancels.
        play()
    }

    fun clearSession() {
        SdkLogger.debugInternal(TAG, "Clear")
        manager.clear()
    }

    fun releaseResources(holder: SurfaceHolder) {
        SdkLogger.debug(TAG, "Release resources")
        // Order: stop collecting states, release the player, drop pending volume params, then stop
        // manager processing.
        stateJob?.cancel()
        stateJob = null
        releasePlayer(holder)
        _recommendedSoundVolumeParamsFlow.update { null }
        manager.stopProcessing()
    }

    fun requestTrackFromAudioBrowser(weakFragment: WeakReference<Fragment>) {
        isAudioBrowserVisible = true
        // Playback is paused before the manager opens the audio browser; the fragment is passed
        // only as a weak reference.
        pause()
        manager.requestRecommendedSoundTrackFromAudioBrowser(weakFragment)
    }

    fun handleAudioBrowserTrack(
        track: TrackData?
    ) {
        // A null track skips the manager, but playback resumes either way.
        track?.let {
            manager.handleAudioBrowserTrack(viewModelScope, it)
        }
        play()
    }

    fun requestRecommendedSoundsVolume() {
        SdkLogger.debugInternal(TAG, "requestRecommendedSoundsVolume")
        // Runs on IO. additionalAvailable reads uiState when this coroutine runs, not when the
        // method was called; the manager's music volume is converted from system to user scale.
        viewModelScope.launch(Dispatchers.IO) {
            val advancedAudioVolumeParams = advancedAudioVolumeParamsProvider.provideForVideo(
                videoPlaylist,
                manager.effectsRepository
            )
            val musicVolumeSystem = manager.provideMusicVolume()
            _recommendedSoundVolumeParamsFlow.update {
                AdvancedAudioVolumeParams(
                    originalVolume = advancedAudioVolumeParams.originalVolume,
                    originalAvailable = advancedAudioVolumeParams.originalAvailable,
                    additionalVolume = musicVolumeSystem.asUserAudioVolume(),
                    // music volume is adjustable only while a track is playing
                    additionalAvailable = _uiState.value.playingTrackInfo.isNullOrEmpty().not()
                )
            }
        }
        // This update runs synchronously, so it usually happens before the IO work above finishes.
        _uiState.update { state ->
            state.copy(
                errorType = null,
                showPlayButton = false
            )
        }
        play()
    }

    fun requestAdjustTrack(trackState: AiClippingTrackState) {
        // Attaches the player callback for the adjustment; handleAdjustTrackResult sets it back to
        // null.
        videoPlayer?.setCallback(videoPlayerCallback)
        manager.requestAdjustTrack(trackState.track)
    }

    fun requestAdjustTrackSoundWave(numBlocks: Int) {
        manager.requestAdjustTrackSoundWave(viewModelScope, numBlocks)
    }

    fun handleAdjustTrackResult(apply: Boolean) {
        videoPlayer?.setCallback(null)
        manager.handleAdjustTrackResult(apply)
    }

    fun handleExportCanceled(surfaceHolder: SurfaceHolder) {
        SdkLogger.debugInternal(TAG, "handleExportCanceled")
        // Recreates the player with the same render size as onCreate, then resumes the theme.
        initPlayer(surfaceHolder, prepareRenderSize(manager.aspectRatio))
        manager.resumeTheme()
    }

    fun formatPositionText(timeMs: Long) = timelineDurationFormatter.format(timeMs)

    fun handleUserScrollingAdjustTrack() {
        // Suppresses adjustTrackPlayerPositionFlow output until adjustTrackPosition commits a
        // position.
        isScrollingAdjustTrack = true
    }

    fun adjustTrackPosition(timeMs: Long) {
        manager.adjustTrackStartPosition(timeMs)
        isScrollingAdjustTrack = false
    }

    /**
     * Removes recommended sound track and,
     * if requested, clears the audio browser track
     */
    fun removeRecommendedSoundTrack(clearAudioBrowserTrack: Boolean = true) {
        manager.removeRecommendedSoundTrack(viewModelScope, clearAudioBrowserTrack = clearAudioBrowserTrack)
    }

    fun setVolume(video: Boolean, progress: Int) {
        SdkLogger.debugInternal(TAG, "setVolume video = $video, progress = $progress")
        // Live preview: video volume is stored in effectsRepository and applied to the player,
        // while music volume only changes the player's music effect. handleVolumeResult sends the
        // final values to the manager.
        val volumeSystem = progress.asSystemAudioVolume()
        if (video) {
            manager.effectsRepository.setOriginalVideoVolume(volumeSystem)
            setVideoVolume(volumeSystem)
        } else {
            setMusicVolume(volumeSystem)
        }
    }

    fun handleVolumeResult(
        apply: Boolean,
        newVideoVolumeProgress: Int,
        newMusicVolumeProgress: Int
    ) {
        // Read before this method sets the flow to null further down, so the volumes from when the
        // dialog opened are still available.
        val currentVolumeParams = _recommendedSoundVolumeParamsFlow.value

        var previousVolumes = Pair(
            currentVolumeParams?.originalVolume?.asSystemAudioVolume(),
            currentVolumeParams?.additionalVolume?.asSystemAudioVolume()
        )

        SdkLogger.debugInternal(
            TAG,
            "handleVolumeResult apply = $apply, videoVolumeProgress = $newVideoVolumeProgress, " +
                    "musicVolumeProgress = $newMusicVolumeProgress, previousVideoVolume = ${previousVolumes.first}, " +
                    "previousMusicVolume = ${previousVolumes.second}"
        )

        // On apply the slider progress is used. Otherwise the volumes captured when the dialog
        // opened are restored.
        var newVolumes = if (apply) {
            Pair(
                newVideoVolumeProgress.asSystemAudioVolume(),
                newMusicVolumeProgress.asSystemAudioVolume()
            )
        } else {
            previousVolumes
        }
        _uiState.update { it.copy(showPlayButton = true) }
        // A missing value becomes 0f. On cancel the player is also reset, because setVolume may
        // have changed the preview.
        viewModelScope.launch {
            manager.setVolumes(
                video = newVolumes.first ?: 0f,
                music = newVolumes.second ?: 0f
            )
            if (!apply) {
                setVideoVolume(newVolumes.first ?: 0f)
                setMusicVolume(newVolumes.second ?: 0f)
            }
        }
        _recommendedSoundVolumeParamsFlow.update { null }
    }

    private fun setMusicVolume(volume: Float) {
        SdkLogger.debugInternal(TAG, "setMusicVolume = $volume")
        // The manager returns the music effect with the new volume, which is wrapped as a list for
        // the player.
        setMusicEffects(manager.updateMusicEffectVolume(volume).asList())
    }

    private suspend fun handleState(state: AiClippingManager.State) {
        val selectedTheme = state.selectedTheme
        // With no selected theme the duration text is empty.
        val duration = selectedTheme?.let {
            timelineDurationFormatter.format(it.videos.calculateDuration())
        } ?: ""
        SdkLogger.debugInternal(TAG, "Handle state = ${state.debugPretty()}")
        // The whole UiState is replaced, so earlier copy patches to showPlayButton or errorType
        // are overwritten here.
        _uiState.emit(
            UiState(
                loadingThemesState = state.loadingThemesState,
                applyThemeProgress = state.applyThemeProgress,
                errorType = state.errorType,
                playingTrackInfo = (state.musicEffect as? EditorMusicEffect)?.let {
                    "${it.sourceTitle} - ${it.sourceArtist}"
                },
                durationText = duration,
                themes = state.checkableThemes,
                recommendedSounds = state.recommendedSounds,
                scrollToFirstRecommendedSoundTrack = state.scrollToFirstRecommendedSoundTrack,
                showPlayButton = state.applyThemeProgress == null && !state.adjustTrackInProgress, // hide play button while applying theme or adjusting track
                recommendedSoundInProgress = recommendedSoundInProgress
            )
        )

        // The player is reloaded only when a theme is selected and nothing is loading. After new
        // ranges and effects are set, seekTo(0) starts playback from the beginning.
        if (selectedTheme != null && !state.isLoading) {
            videoPlayer?.let { player ->
                SdkLogger.debugInternal(TAG, "Update player with theme data!")
                player.setCallback(videoPlayerCallback)
                player.setVideoRanges(selectedTheme.videos)
                player.setEffects(
                    Effects(
                        selectedTheme.effects.toStack()
                    )
                )
                player.seekTo(0, false)
                player.setMusicEffects(state.musicEffect.asList())
            }
            // Applied even when videoPlayer is null; playback starts only when the manager sets
            // shouldPlay.
            setVideoVolume(state.videoVolume)
            if (state.shouldPlay) {
                play()
            }
        }
    }
}
