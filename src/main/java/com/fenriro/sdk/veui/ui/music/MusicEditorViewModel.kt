/*
 * Runs the music editor screen: it holds the timeline's music, voice and camera audio tracks,
 * mirrors edits into the effects repository and the video player, and exposes LiveData that the
 * fragment observes. setMusicEffects stores the incoming list as a snapshot. Later edits go
 * through addMusicEffect, updateEffect and deleteSelectedEffect. On exit, saveMusicEffects writes
 * the current list and volumes to the repository and session, or discardChanges restores the
 * snapshot. Trim, fade and volume edits of the selected track go to EditMusicPlayer and
 * MusicTrimmerData first, and reach the timeline only in saveTrimmedMusicTrack. Voice recording
 * moves the view state from EDIT_MUSIC through START_VOICE_RECORDING and STOP_VOICE_RECORDING,
 * muting all audio while it records.
 */
package com.fenriro.sdk.veui.ui.music

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import android.util.Range
import android.util.Size
import androidx.core.net.toFile
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider.IO
import com.fenriro.sdk.core.CoroutineDispatcherProvider.main as Main
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.AdvancedAudioVolumeParams
import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.data.TrackType
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.domain.ProvideTrackContract
import com.fenriro.sdk.core.domain.VibrationManager
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.effects.recalculated
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.media.asSystemAudioVolume
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.playback.PlayerScaleType
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.domain.isPipApplied
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.processing.Equalizer
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.veui.data.VoiceRecorder
import com.fenriro.sdk.veui.data.VoiceRecorderErrorListener
import com.fenriro.sdk.veui.data.analytics.AnalyticsAddEffectType
import com.fenriro.sdk.veui.data.music.EqualizerEffectsHandler
import com.fenriro.sdk.veui.data.music.MusicEditorActionProvider
import com.fenriro.sdk.veui.data.music.MusicEditorConfig
import com.fenriro.sdk.veui.data.music.MusicEffectTimelineEditorAction
import com.fenriro.sdk.veui.data.music.MusicTrimmerData
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.EffectError
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.ThumbAspectProvider
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import com.fenriro.sdk.veui.domain.additionalAudioVolume
import com.fenriro.sdk.veui.domain.musicEffects
import com.fenriro.sdk.veui.domain.originalVideoVolume
import com.fenriro.sdk.veui.domain.TimelineEffectEditorAction
import com.fenriro.sdk.veui.domain.TimelineEffectEditorActionButton
import com.fenriro.sdk.veui.domain.VoiceRecord
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.notEqual
import com.fenriro.sdk.veui.domain.effects.recalculateEffect as recalculateMusicEffect
import com.fenriro.sdk.veui.domain.music.ApplyingEffectInfo
import com.fenriro.sdk.veui.domain.music.EqualizerEffectData
import com.fenriro.sdk.veui.domain.music.MusicEffectError
import com.fenriro.sdk.veui.domain.music.trackData
import com.fenriro.sdk.veui.ext.asSerializableList
import com.fenriro.sdk.veui.ui.TimelineBaseViewModel
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.sequences.zip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.ranges.LongRange

/**
 * Music-specific timeline view model; members such as getCurrentEffects, setEffectListInternal,
 * selectedEffect, videoRanges and playerPositionMsData come from TimelineBaseViewModel, and every
 * constructor parameter without val is only passed through to it.
 */
internal class MusicEditorViewModel(
    context: Context,
    videoPlayerProvider: VideoPlayerProvider,
    maskRenderFactory: IMaskRendererFactory,
    effectRepository: EffectsRepository,
    mediaSizeResolver: MediaSizeResolver,
    mediaResolutionProvider: MediaResolutionProvider,
    vibrationManager: VibrationManager,
    timelineDurationFormatter: DurationFormatter,
    sessionHelper: EditorSessionHelper,
    playerScaleType: PlayerScaleType,
    aspectRatioProvider: AspectRatioProvider,
    thumbAspectProvider: ThumbAspectProvider,
    val musicEditorConfig: MusicEditorConfig,
    val editMusicPlayer: EditMusicPlayer,
    val trimmerDurationFormatter: DurationFormatter,
    private val actionsProvider: MusicEditorActionProvider,
    val trackDataValidator: TrackDataValidator,
    private val musicTrackProvider: ContentFeatureProvider<TrackData, Fragment>,
    internal val musicDataExtractor: MusicDataExtractor,
    internal val voiceRecorder: VoiceRecorder,
    internal val draftManager: DraftManager,
    internal val equalizer: Equalizer,
    private val equalizerEffectsHandler: EqualizerEffectsHandler,
    val confirmationDialogProvider: ConfirmationDialogProvider,
    private val audioTrackHolder: AudioTrackHolder,
    thumbCollectorsCache: ThumbCollectorsCache,
    val pipVolumeParamsProvider: AdvancedAudioVolumeParamsProvider,
    private val extraBundle: Bundle,
) : TimelineBaseViewModel<EditorMusicEffect>(
    context,
    videoPlayerProvider,
    maskRenderFactory,
    effectRepository,
    sessionHelper,
    mediaSizeResolver,
    vibrationManager,
    timelineDurationFormatter,
    mediaResolutionProvider,
    playerScaleType,
    aspectRatioProvider,
   thumbAspectProvider,
    thumbCollectorsCache
) {

    companion object {
        const val TAG = "MusicEditorViewModel"
        /**
         * With this mask a track number of 3 formats as 03 and 12 stays 12.
         */
        private const val VOICE_TRACK_TITLE_MASK = "%02d"
        /**
         * Number given to a voice take when generateVoiceRecordTitle finds no matching earlier
         * take.
         */
        private const val VOICE_TRACK_TITLE_INITIAL_NUMBER = 1
        private const val VOICE_TRACK_TITLE_PREFIX = "vr-"
    }

    // Start and end of the trimmed part of the selected track in source milliseconds, computed
    // from percent values in onEditableTrackRangeChanged.
    private val _selectedMusicTrackPositionMsRange = MutableLiveData<LongRange>()

    /**
     * edit fragment updates selected track position (via trim slider change listener)
     */
    val selectedMusicTrackPositionMsRange: LiveData<LongRange>
        get() = _selectedMusicTrackPositionMsRange

    // Cursor position inside the selected track's source in milliseconds, computed from a percent
    // value in onEditableTrackCursorPosTimeUpdate.
    private val _selectedSoundPlayerPosData = MutableLiveData<Long>()

    /**
     * edit fragment sets this value when sound player progress changed.
     */
    val selectedSoundPlayerPosData: LiveData<Long>
        get() = _selectedSoundPlayerPosData

    // Snapshot taken in setMusicEffects; containsChanges compares against it, discardChanges
    // restores it, and it decides which files saveMusicEffects, discardChanges and
    // shouldDeleteEffectFile may delete.
    private var initialMusicEffects: List<EditorMusicEffect> = emptyList()

    // One-shot event telling the UI whether recording started or stopped and at which player
    // position in milliseconds.
    private val _applyingVoiceRecording = MutableLiveData<Event<ApplyingEffectInfo>>()
    val applyingVoiceRecording: LiveData<Event<ApplyingEffectInfo>>
        get() = _applyingVoiceRecording

    // Write side of viewState; setViewState sets it at once, while resetVoiceRecording,
    // cancelVoiceRecording and resumeToEditMusic use postValue, so their change is delivered on
    // the main thread later.
    private val _viewState = MutableLiveData(MusicEditorViewState.EDIT_MUSIC)
    val viewState: LiveData<MusicEditorViewState>

    // Player positions in milliseconds where the current voice take started and stopped;
    // resetVoiceRecording seeks back to the start value.
    internal var startVoiceRecordPosition = 0
    internal var stopVoiceRecordPosition = 0

    // Finished take waiting to become a track; addVoiceRecordToTrackList and
    // clearVoiceRecordingFiles set it back to null.
    internal var voiceRecord: VoiceRecord? = null
    // Play state captured when a volume drag begins; null means no drag is in progress.
    private var restorePlayingAfterVolumeChange: Boolean? = null

    private val _backPressedCallback = MutableLiveData<Event<Boolean>>()
    val backPressedCallback: LiveData<Event<Boolean>> = _backPressedCallback

    // Kept so that a new equalizer request or cancelApplyingEqualizerEffect can cancel the job
    // still running.
    private var applyEqualizerEffectJob: Job? = null

    internal var lastAddedMusicEffect: EditorMusicEffect? = null

    // Set from the repository in setupInitialVideoVolume; containsVolumeChanges compares against
    // it and discardChanges restores it.
    var initialVideoVolume = 1.0f
        private set
    private var initialAdditionalSourceVolume = 1.0f

    // Last original-video volume set through this view model, for the volume control.
    private val _videoVolume = MutableLiveData<Float>()
    val videoVolume: LiveData<Float> get() = _videoVolume

    private val _musicTrimmerData = MutableLiveData<MusicTrimmerData>()
    // Combines direct trimmer edits with the selection: selecting an effect resets fade, duration
    // and volume from that effect, and each later edit replaces the value.
    val musicTrimmerData: MediatorLiveData<MusicTrimmerData>

    // The error event uses postValue, which works from any thread, before the exception is handed
    // to handleVoiceRecordingException and the take is dropped with a return to EDIT_MUSIC.
    private val voiceRecordingErrorListener = object : VoiceRecorderErrorListener {
        override fun onError(e: Throwable) {
            baseEffectError.postValue(
                Event(MusicEffectError.VoiceRecordingError)
            )
            handleVoiceRecordingException(e)
            cancelVoiceRecording()
        }
    }

    // Registered with the repository in setMusicEffects and removed in release, so the player gets
    // the repository's music list whenever the repository calls back.
    private val onMusicEffectsChangedCallback: (List<MusicEffect>) -> Unit = { effects ->
        videoPlayer?.setMusicEffects(effects)
    }

    val equalizerEffectData: LiveData<List<EqualizerEffectData>> = equalizerEffectsHandler.equalizerEffectData

    // Number of music timelines comes from the editor config.
    override val timelineCount = musicEditorConfig.musicTimelineCount

    init {
        // Exposes _viewState unchanged through a MediatorLiveData.
        viewState = MediatorLiveData<MusicEditorViewState>().apply {
            addSource(_viewState) {
                value = it
            }
        }


        musicTrimmerData = MediatorLiveData<MusicTrimmerData>().apply {
            addSource(_musicTrimmerData) {
                value = it
            }
            // A null selection is ignored, so the trimmer keeps its last values when the selection
            // is cleared.
            addSource(selectedEffect) {
                it ?: return@addSource
                value = MusicTrimmerData(
                    it.fadeEffect,
                    it.effectDurationMs,
                    it.volume
                )
            }
        }
    }

    // Files are deleted only for effects that were not in the snapshot, so tracks that existed
    // before the editor opened keep their files.
    override fun shouldDeleteEffectFile(effect: EditorMusicEffect): Boolean =
        (initialMusicEffects.isEmpty() || initialMusicEffects.none { it.uuid == effect.uuid })

    // Gives the track provider the host fragment that requestTrack and handleTrack then rely on.
    fun onCreate(hostFragment: WeakReference<Fragment>) {
        musicTrackProvider.init(hostFragment)
    }

    // A running voice recording is stopped before the base class stops the player.
    override fun stop() {
        if (isVoiceRecordingInProgress()) {
            stopApplyingVoiceRecording()
        }
        super.stop()
    }

    // Also pushes the effect's equalizer to the handler, so the equalizer list reflects the newly
    // selected track.
    override fun selectEffect(effect: EditorMusicEffect) {
        setSelectedEffect(effect)
        equalizerEffectsHandler.postEffects(effect.equalizerEffect)
    }

    override val thumbCollectorName: String = TAG

    // Track and camera track types get Edit and Delete, voice tracks also get Effects, and any
    // other type or no selection gets an empty list.
    fun getAvailableActionsForEffect(effect: EditorMusicEffect?): List<MusicEffectTimelineEditorAction> =
        when (effect?.type) {
            MusicEffectType.TRACK, MusicEffectType.CAMERA_TRACK -> {
                listOf(
                    MusicEffectTimelineEditorAction.Edit(),
                    MusicEffectTimelineEditorAction.Delete()
                )
            }
            MusicEffectType.VOICE -> {
                listOf(
                    MusicEffectTimelineEditorAction.Effects(),
                    MusicEffectTimelineEditorAction.Edit(),
                    MusicEffectTimelineEditorAction.Delete()
                )
            }
            else -> emptyList()
        }

    private fun addVoiceRecordToTrackList() {
        // voiceRecord is cleared before the IO launch, so a second call cannot add the same take
        // twice.
        val voiceRecord = voiceRecord ?: return
        this.voiceRecord = null

        viewModelScope.launch(IO) {
            addVoiceRecordToTrackList(voiceRecord)
        }
    }

    // The effect is removed from the repository before the base class removes it from the timeline
    // list.
    override fun deleteSelectedEffect() {
        val effect = selectedEffect.value ?: return
        effectsRepository.removeMusicEffect(effect.uuid)
        super.deleteSelectedEffect()
    }

    fun onCloseMusicEditor() {
        // Only the timeline list is emptied; the repository is not touched here.
        setEffectListInternal(listOf())
    }

    // Writes the current list to the repository and the editor session together with both volumes,
    // then deletes the files of snapshot tracks that were removed, unless a file is the shared
    // audio track's local URI.
    fun saveMusicEffects() {
        val allEffects = getCurrentEffects()
        effectsRepository.setMusicEffects(allEffects)

        val editorEffects = allEffects.asSerializableList()
        sessionHelper.addMusicEffects(editorEffects)
        sessionHelper.setVideoVolume(effectsRepository.originalVideoVolume)
        sessionHelper.setAdditionalSourceVolume(effectsRepository.additionalAudioVolume)

        initialMusicEffects
            .filterNot {
                allEffects.map { effect -> effect.uuid }.contains(it.uuid)
            }.forEach {
                // Read for each removed effect so that a track built on the shared audio track
                // does not lose that file.
                val globalUri = (audioTrackHolder.audioTrackData.value)?.localUri
                if (it.sourceUri != globalUri) {
                    deleteEffectFile(it)
                }
            }
    }

    // Items that are not EditorMusicEffect are dropped; the rest become both the snapshot and the
    // timeline list, reach the player at once, and SetMusicEffectsWithWaveData then runs on IO.
    override fun setMusicEffects(effects: List<MusicEffect>) {
        val musicEffects = effects.filterIsInstance<EditorMusicEffect>()
        initialMusicEffects = musicEffects
        setEffectListInternal(musicEffects)
        effectsRepository.addMusicEffectsCallback(onMusicEffectsChangedCallback)
        videoPlayer?.setMusicEffects(musicEffects)
        viewModelScope.launch(IO) {
            SetMusicEffectsWithWaveData(musicEffects, this@MusicEditorViewModel)()
        }
    }

    override fun release() {
        effectsRepository.removeMusicEffectsCallback(onMusicEffectsChangedCallback)
        super.release()
    }

    fun addToTrackList(track: TrackData) {
        // Analytics is reported on the calling thread, and the track is added on IO.
        reportAddEffectEvent("editor", AnalyticsAddEffectType.MUSIC)
        viewModelScope.launch(IO) {
            addTrackToTrackList(track)
        }
    }

    // Extracts raw audio data from the play URI, then copies it onto the version of the effect
    // currently in the list, or onto the given effect if it is no longer listed, so edits made
    // during extraction are kept.
    internal suspend fun getMusicEffectWithWaveData(musicEffect: EditorMusicEffect) =
        musicDataExtractor.extractRawData(musicEffect.playUri, true)
            .let { rawData ->
                (getCurrentEffects().find { it.uuid == musicEffect.uuid } ?: musicEffect).copy(waveData = rawData)
            }

    // The range is in percent of the source duration: a 60000 ms source with range 10..50 gives
    // start 6000 ms and a 24000 ms span, which calculateEffectDurationMs may shorten to fit the
    // timeline from the track's start position.
    fun saveTrimmedMusicTrack(range: Range<Float>) {
        val selectedTrack = selectedEffect.value ?: return
        val startOffsetMs = selectedTrack.sourceDurationMs * range.lower / 100
        val finishOffsetMs = selectedTrack.sourceDurationMs * range.upper / 100
        // make sure the duration is not longer than the max effect duration for selected timeline
        val newDurationMs = calculateEffectDurationMs(
            timelineIndex = selectedTrack.timelineIndex,
            startPositionMs = selectedTrack.startOnTimelineMs,
            totalDurationMs = (finishOffsetMs - startOffsetMs).roundToLong()
        )
        // Fade and volume are read from the trimmer state, which holds the user's edits that have
        // not been saved yet.
        val fadeEffect = musicTrimmerData.value?.fadeEffect ?: FadeEffect.EMPTY

        val result = selectedTrack.copy(
            startOnSourceMs = startOffsetMs.roundToLong(),
            volume = musicTrimmerData.value?.volume ?: 1f,
            normalSpeedEffectDurationMs = newDurationMs,
            fadeEffect = fadeEffect,
        ).recalculateMusicEffect(effectsRepository.effects.speedStack)
        updateEffect(result)
        selectEffect(result)
        effectsRepository.addMusicEffect(result)
    }

    // Uses the same percent-to-milliseconds math as saveTrimmedMusicTrack: a 60000 ms source with
    // range 0..2 gives 1200 ms, which passes only if minAudioDurationMs is 1200 or less; without a
    // selection the result is false.
    fun isEffectDurationCorrect(range: Range<Float>): Boolean {
        selectedEffect.value?.let {
            val startOffsetMs = it.sourceDurationMs * range.lower / 100
            val finishOffsetMs = it.sourceDurationMs * range.upper / 100
            return (finishOffsetMs - startOffsetMs).roundToLong() >= musicEditorConfig.minAudioDurationMs
        }
        return false
    }

    // In EDIT_MUSIC it pauses and asks the UI to close; during a running take it stops the take;
    // when a take is only prepared or already stopped it discards it; from the video volume state
    // it returns to editing.
    fun handleOnBackPressed() {
        when (viewState.value) {
            null -> SdkLogger.warning(TAG, "handleOnBackPressed: unhandled state - ${viewState.value}")
            MusicEditorViewState.EDIT_MUSIC -> {
                setPlayState(false)
                _backPressedCallback.value = Event(true)
            }
            MusicEditorViewState.START_VOICE_RECORDING -> {
                if (isVoiceRecordingInProgress()) {
                    stopApplyingVoiceRecording()
                    setPlayState(false)
                    setViewState(MusicEditorViewState.STOP_VOICE_RECORDING)
                } else {
                    cancelVoiceRecording()
                }
            }
            MusicEditorViewState.STOP_VOICE_RECORDING -> cancelVoiceRecording()
            MusicEditorViewState.EDIT_VIDEO_VOLUME -> resumeToEditMusic()
        }
    }

    // The view state changes before the stop event is sent, then the stop position is recorded and
    // the take is finished.
    fun stopApplyingVoiceRecording() {
        setViewState(MusicEditorViewState.STOP_VOICE_RECORDING)
        val playerPosition = playerPositionMsData.value ?: 0
        _applyingVoiceRecording.value = Event(
            ApplyingEffectInfo(
                isApplying = false,
                atPosition = playerPosition
            )
        )
        stopVoiceRecordingInternal()
    }

    fun startApplyingVoiceRecording() {
        val playerPosition = playerPositionMsData.value ?: 0

        // Example: total 10000 ms, cursor 9000 ms and a minimum of 2000 ms leave too little room,
        // so an error is shown and nothing starts.
        if (totalDurationMs < playerPosition + musicEditorConfig.minVoiceRecordingMs) {
            baseEffectError.value =
                Event(MusicEffectError.InvalidVoiceRecordingDurationError)
            return
        }

        // Recording is started before playback is switched on.
        startVoiceRecordingInternal()

        setPlayState(true)

        _applyingVoiceRecording.value = Event(
            ApplyingEffectInfo(
                isApplying = true,
                atPosition = playerPosition
            )
        )
    }

    private fun releaseVoiceRecorder() {
        voiceRecorder.release()
    }

    // The action picks the track type to request: AddTrack asks for tracks, AddEffect for effects
    // and any other action for all; the last added track and the video length are passed along in
    // the bundle.
    fun requestTrack(
        context: Context,
        action: TimelineEffectEditorAction
    ): ContentFeatureProvider.Result<TrackData> =
        musicTrackProvider
            .requestContent(
                context,
                ProvideTrackContract.createBundle(
                    type = when (action) {
                        is MusicEffectTimelineEditorAction.AddTrack -> TrackType.TRACK
                        is MusicEffectTimelineEditorAction.AddEffect -> TrackType.EFFECT
                        else -> TrackType.ALL
                    },
                    lastProvidedTrackData = lastAddedMusicEffect?.trackData,
                    minDuration = musicEditorConfig.minAudioDurationMs,
                    videoDuration = totalDurationMs,
                    fromPositionMs = 0L,
                    extraBundle = extraBundle
                )
            )

    fun handleTrack(
        hostFragment: WeakReference<Fragment>,
        intent: Intent,
        block: (TrackData) -> Unit
    ) {
        musicTrackProvider.handleResult(hostFragment, intent, block)
    }

    // Takes a snapshot of both volumes for containsVolumeChanges and discardChanges and shows the
    // original one in the UI.
    fun setupInitialVideoVolume() {
        initialVideoVolume = effectsRepository.originalVideoVolume
        initialAdditionalSourceVolume = effectsRepository.additionalAudioVolume
        _videoVolume.value = initialVideoVolume
    }

    // The previous volumes are integer UI values converted with asSystemAudioVolume; when either
    // is present, handleVolumeChanges pauses playback around the update and resumes it afterwards
    // if it was playing.
    fun discardVolumes(
        previousOriginalVolume: Int?,
        previousAdditionalVolume: Int?
    ) {
        val hasChanges = previousOriginalVolume != null || previousAdditionalVolume != null
        if (hasChanges) {
            handleVolumeChanges(true)
        }

        previousOriginalVolume?.let {
            setVideoVolume(it.asSystemAudioVolume())
        }

        previousAdditionalVolume?.let {
            setAdditionalVideoTrackVolume(it.asSystemAudioVolume())
        }

        if (hasChanges) {
            handleVolumeChanges(false)
        }
    }

    fun setVideoVolume(volume: Float) {
        effectsRepository.originalVideoVolume = volume
        videoPlayer?.setVolume(volume)
        _videoVolume.value = volume
    }

    // The volume of additional video sources is stored in the video ranges, so the ranges are
    // rebuilt and handed to the player again.
    fun setAdditionalVideoTrackVolume(volume: Float) {
        effectsRepository.additionalAudioVolume = volume
        videoRanges = applyAdditionalAudioVolume(videoRanges, volume)
        videoPlayer?.setVideoRanges(videoRanges)
    }

    // Called with true when a drag starts and false when it ends; the first call of a drag records
    // whether playback was running, and the end call resumes playback on the main dispatcher if
    // needed and resets the record.
    fun handleVolumeChanges(inProgress: Boolean) {
        if (null == restorePlayingAfterVolumeChange) {
            restorePlayingAfterVolumeChange = playState.value
        }
        SdkLogger.debug(TAG, "handleVolumeChanges. User is changing = $inProgress")
        if (inProgress) {
            setPlayState(playing = false, immediate = true)
        } else {
            if (restorePlayingAfterVolumeChange == true) {
                viewModelScope.launch(Dispatchers.Main) {
                    setPlayState(playing = true, immediate = true)
                }
            }
            restorePlayingAfterVolumeChange = null
        }
    }

    // Volume params for picture-in-picture videos are built from the current video ranges and the
    // repository.
    fun getPipVolumeParams(): AdvancedAudioVolumeParams =
        pipVolumeParamsProvider.provideForVideo(videoRanges, effectsRepository)

    fun hasPipVideos(): Boolean = videoRanges.isPipApplied()

    // Volumes are compared exactly against the values taken in setupInitialVideoVolume.
    private fun containsVolumeChanges() = effectsRepository.originalVideoVolume != initialVideoVolume
            || effectsRepository.additionalAudioVolume != initialAdditionalSourceVolume

    // The recorder is paused and released before the take is added, then playback rewinds to 0 and
    // the state returns to EDIT_MUSIC.
    fun onVoiceRecordingDone() {
        setPlayState(false)
        releaseVoiceRecorder()
        if (isVoiceRecordExist()) {
            addVoiceRecordToTrackList()
        }
        seekToPlayerPosition(0)
        setViewState(MusicEditorViewState.EDIT_MUSIC)
    }

    /*
        Smallest share of the selected track's source duration that can be kept after trimming.
     */
    fun getMinContentRatio(): Float {
        // Example: a 3000 ms minimum over a 60000 ms source gives 0.05; a source no longer than
        // the minimum, or no selection, gives 0.
        val selectedItem = selectedEffect.value ?: return 0f
        return when {
            musicEditorConfig.minAudioDurationMs >= selectedItem.sourceDurationMs -> 0f
            else -> musicEditorConfig.minAudioDurationMs / selectedItem.sourceDurationMs.toFloat()
        }
    }

    // The range is in percent: a 200000 ms source with range 25..75 gives 50000..150000 ms, and
    // the fade is recalculated for the new 100000 ms length and sent to the edit player before the
    // trimmer state updates. Without a selection the range becomes 0..0.
    fun onEditableTrackRangeChanged(contentRange: Range<Float>) {
        editMusicPlayer.setRange(contentRange)
        val durationMs = (selectedEffect.value?.sourceDurationMs ?: 0)
        val startPositionMs = durationMs * contentRange.lower / 100
        val finishPositionMs = durationMs * contentRange.upper / 100
        _selectedMusicTrackPositionMsRange.value = startPositionMs.toLong()..finishPositionMs.toLong()
        musicTrimmerData.value?.apply {
            val effectDuration = (finishPositionMs - startPositionMs).toLong()
            val recalculatedFade = fadeEffect.recalculated(effectDuration)
            editMusicPlayer.applyFade(recalculatedFade)
            _musicTrimmerData.value = copy(
                playbackDuration = effectDuration,
                fadeEffect = recalculatedFade
            )
        }
    }

    // The progress value is used as milliseconds of fade-in; the trimmer state and the edit player
    // both get the new fade, and nothing happens before trimmer data exists.
    fun updateSelectedTrackFadeIn(progress: Int) {
        musicTrimmerData.value?.let {
            val newEffect = it.fadeEffect.copy(fadeInDurationMs = progress.toLong())
            _musicTrimmerData.value = it.copy(fadeEffect = newEffect)
            editMusicPlayer.applyFade(newEffect)
        }
    }

    // Same as fade-in, but sets fadeOutDurationMs.
    fun updateSelectedTrackFadeOut(progress: Int) {
        musicTrimmerData.value?.let {
            val newEffect = it.fadeEffect.copy(fadeOutDurationMs = progress.toLong())
            _musicTrimmerData.value = it.copy(fadeEffect = newEffect)
            editMusicPlayer.applyFade(newEffect)
        }
    }

    // The trimmer state and the edit player both get the new volume, and nothing happens before
    // trimmer data exists.
    fun updateSelectedTrackVolume(volume: Float) {
        musicTrimmerData.value?.let {
            _musicTrimmerData.value = it.copy(volume = volume)
            editMusicPlayer.setVolume(volume)
        }
    }

    fun onEditableTrackCursorPosChanged(cursorProgress: Float) {
        // The cursor value is rounded to the nearest integer before the edit player seeks.
        editMusicPlayer.seekTo(cursorProgress.roundToInt())
    }

    // Example: 25.0 percent of an 8000 ms source gives 2000 ms; without a selection the position
    // is 0.
    fun onEditableTrackCursorPosTimeUpdate(cursorProgress: Float) {
        val selectedTrack = selectedEffect.value
        val durationMs = selectedTrack?.sourceDurationMs ?: 0
        val cursorPosition = ((cursorProgress * durationMs) / 100).roundToLong()
        _selectedSoundPlayerPosData.value = cursorPosition
    }

    // Returns a fraction, not a percent: 2000 ms of an 8000 ms source gives 0.25; a zero or
    // missing duration gives 0.
    fun calculateProgress(msPos: Long): Float {
        val trackDuration = selectedEffect.value?.sourceDurationMs?.toFloat() ?: 0f
        return if (trackDuration > 0) msPos / trackDuration else 0f
    }

    fun setViewState(viewState: MusicEditorViewState) {
        _viewState.value = viewState
    }

    fun onTimelineActionStarted() {
        makeOneShotVibration(musicEditorConfig.musicEditorVibrateActionDurationMs)
    }

    // While playing, only actions of category 3 are enabled; while paused, every action except
    // category 2 is enabled.
    fun getAvailableActions(playing: Boolean): List<TimelineEffectEditorActionButton> =
        actionsProvider.provide(musicEditorConfig.supportsExternalMusic).map { action ->
            TimelineEffectEditorActionButton(
                action = action,
                isEnabled = if (playing) action.category == 3 else action.category != 2
            )
        }

    // Appends to the list, stores it in the repository and selects it, which also posts its
    // equalizer.
    internal fun addMusicEffect(effect: EditorMusicEffect) {
        val effects = getCurrentEffects()
        setEffectListInternal(effects + effect)
        effectsRepository.addMusicEffect(effect)
        selectEffect(effect)
    }

    // The effect is recalculated against the speed stack before the base update, and the
    // repository is written only when the base class reports success.
    override fun updateEffect(effect: EditorMusicEffect): Boolean {
        val newEffect = effect.recalculateMusicEffect(effectsRepository.effects.speedStack)

        val result = super.updateEffect(newEffect)
        if (result) {
            effectsRepository.addMusicEffect(newEffect)
        }

        return result
    }

    // Moves every index up by topOffset, so with an offset of 2, index 5 becomes 3.
    override fun updateEffectsIndexes(
        topOffset: Int,
        effects: List<EditorMusicEffect>
    ): List<EditorMusicEffect> =
        effects.map {
            it.copy(timelineIndex = (it.timelineIndex - topOffset))
        }

    fun recalculateEffect(effect: EditorMusicEffect): EditorMusicEffect =
        effect.recalculateMusicEffect(effectsRepository.effects.speedStack)

    // Prepares the recorder and enters START_VOICE_RECORDING only when availableToAddEffect allows
    // it; capture itself starts in startApplyingVoiceRecording.
    @Suppress("Detekt.CyclomaticComplexMethod")
    fun handleOpenVoiceRecording() {
        if (availableToAddEffect()) {
            voiceRecorder.prepare(voiceRecordingErrorListener)
            setViewState(MusicEditorViewState.START_VOICE_RECORDING)
        }
    }

    // The start position is stored and all audio is muted before StartVoiceRecordingAction runs.
    private fun startVoiceRecordingInternal() {
        startVoiceRecordPosition = playerPositionMsData.value ?: 0
        muteAudio(true)
        reportAddEffectEvent("editor", AnalyticsAddEffectType.VOICE)
        StartVoiceRecordingAction(this)()
    }

    private fun isVoiceRecordingInProgress() = voiceRecorder.isRecordingInProgress

    private fun stopVoiceRecordingInternal() {
        stopVoiceRecordPosition = playerPositionMsData.value ?: 0
        // The voice record is set only when the take is long enough; otherwise it stays null, and
        // nothing is added on done.
        finishVoiceRecording()
    }

    // Muting sets both video volumes to 0 and sends the player copies of the repository's music
    // effects with volume 0, leaving the repository unchanged; unmuting restores everything from
    // the repository.
    internal fun muteAudio(mute: Boolean) {
        if (mute) {
            applyVolumesInternal(0f, 0f)
            videoPlayer?.setMusicEffects(
                effectsRepository.musicEffects.map { (it as EditorMusicEffect).copy(volume = 0f) }
            )
        } else {
            applyVolumesInternal(
                effectsRepository.originalVideoVolume,
                effectsRepository.additionalAudioVolume
            )
            videoPlayer?.setMusicEffects(effectsRepository.musicEffects)
        }
    }

    private fun applyVolumesInternal(originalVolume: Float, additionalVolume: Float) {
        videoPlayer?.setVolume(originalVolume)
        videoRanges = applyAdditionalAudioVolume(videoRanges, additionalVolume)
        videoPlayer?.setVideoRanges(videoRanges)
    }

    // Drops the current take and its file, seeks back to where the take began and posts
    // START_VOICE_RECORDING so another take can be recorded.
    fun resetVoiceRecording() {
        voiceRecord?.let { effectsRepository.removeMusicEffect(it.id) }
        clearVoiceRecordingFiles()
        videoPlayer?.seekTo(startVoiceRecordPosition, false)
        _viewState.postValue(MusicEditorViewState.START_VOICE_RECORDING)
    }

    // Unlike resetVoiceRecording, it also releases the recorder and rewinds to 0 before posting
    // EDIT_MUSIC.
    private fun cancelVoiceRecording() {
        voiceRecord?.let { effectsRepository.removeMusicEffect(it.id) }
        clearVoiceRecordingFiles()
        releaseVoiceRecorder()
        seekToPlayerPosition(0)
        _viewState.postValue(MusicEditorViewState.EDIT_MUSIC)
    }

    // True when a volume differs from the snapshot, the count differs, or any pair in list order
    // differs by notEqual; the size check runs first because zip stops at the shorter list.
    fun containsChanges(): Boolean {
        return containsVolumeChanges()
                || getCurrentEffects().size != initialMusicEffects.size
                || getCurrentEffects().asSequence()
            .zip(initialMusicEffects.asSequence())
            .any { it.first notEqual it.second }
    }

    // Restores the snapshot and both volumes in the repository and the original volume on the
    // player, then deletes the files of effects added since the snapshot.
    fun discardChanges() {
        effectsRepository.setMusicEffects(initialMusicEffects)
        effectsRepository.originalVideoVolume = initialVideoVolume
        effectsRepository.additionalAudioVolume = initialAdditionalSourceVolume
        videoPlayer?.setVolume(initialVideoVolume)

        getCurrentEffects()
            .filterNot {
                initialMusicEffects.map { effect -> effect.uuid }.contains(it.uuid)
            }.forEach {
                deleteEffectFile(it)
            }
    }

    // Only when no other listed track shares the source URI: every file under the draft directory
    // whose base name matches the source's, with or without the transformed_ prefix, is deleted.
    // For example, a source voice.m4a removes voice.wav and transformed_voice.wav.
    override fun deleteEffectFile(effect: TimedEffect) {
        effect as EditorMusicEffect
        if (hasNoEffectsWithSameSourceUri(effect)) {
            val effectNameWithoutExtension = effect.sourceUri.toFile().nameWithoutExtension
            (draftManager.draftFlow.value as Draft).dir.walkTopDown().forEach {
                if (it.nameWithoutExtension == effectNameWithoutExtension
                    || it.nameWithoutExtension == "transformed_$effectNameWithoutExtension"
                ) {
                    it.delete()
                }
            }
        }
    }

    // A checked effect leads to null being applied; an unchecked one is applied with the effect
    // its provider returns, or null if that is not an EqualizerEffect.
    fun handleCheckedEqualizerEffect(checkableEffect: CheckableEffect) {
        val selectedTrack = selectedEffect.value ?: return
        val equalizerEffect =
            if (checkableEffect.checked) null else checkableEffect.effect.provider?.provide() as? EqualizerEffect
        equalizerEffectsHandler.onStartApplyingEffect(equalizerEffect)
        applyEqualizerEffect(selectedTrack, equalizerEffect)
    }

    fun cancelApplyingEqualizerEffect() {
        applyEqualizerEffectJob?.cancel()
    }

    // True when every other listed track uses a different source URI.
    private fun hasNoEffectsWithSameSourceUri(effect: EditorMusicEffect): Boolean =
        getCurrentEffects()
            .filter { it.uuid != effect.uuid }
            .let {
                it.isEmpty() || it.all { it.sourceUri != effect.sourceUri }
            }

    // Any earlier job is cancelled first so only the latest request runs; if processing throws,
    // the handler is reset on the main thread to the track's current equalizer.
    private fun applyEqualizerEffect(track: EditorMusicEffect, effect: EqualizerEffect?) {
        reportAddEffectEvent("editor", AnalyticsAddEffectType.VOICE_CHANGER)
        cancelApplyingEqualizerEffect()
        applyEqualizerEffectJob = viewModelScope.launch(IO) {
            try {
                applyEqualizerEffectToFile(track, effect)
            } catch (e: Exception) {
                withContext(Main) { equalizerEffectsHandler.postEffects(track.equalizerEffect) }
            }
        }
    }

    // The processed file becomes the track's play URI; the player gets it through the repository's
    // music callback, and the sheet shows the effect as applied.
    internal fun applyEqualizerResult(track: EditorMusicEffect, fileToPlay: File, effect: EqualizerEffect?) {
        // ApplyEqualizerEffectUpdate runs before the handler is told which effect is now applied.
        ApplyEqualizerEffectUpdate(this, track, fileToPlay, effect)()
        equalizerEffectsHandler.postEffects(effect)
    }

    internal fun fileToPlayApplied() = VoiceEffectErrorNotifier(this)()

    fun resumeToEditMusic() {
        _viewState.postValue(MusicEditorViewState.EDIT_MUSIC)
    }

    // Deletes the take's file, if a take exists, and forgets the take.
    private fun clearVoiceRecordingFiles() {
        voiceRecord?.let { deleteVoiceRecordFile(it) }
        voiceRecord = null
    }

    private fun isVoiceRecordExist() = voiceRecord != null

    // Only a RuntimeException such as SecurityException is reported as SourceFileError and logged;
    // a false return from File.delete is not checked.
    private fun deleteVoiceRecordFile(voiceRecord: VoiceRecord) {
        try {
            File(voiceRecord.voiceRecordingFilepath).delete()
        } catch (e: RuntimeException) {
            baseEffectError.value =
                Event(MusicEffectError.SourceFileError)
            SdkLogger.warning(TAG, "deleteVoiceRecordFile", e)
            e.throwIfDebug("Deleting the output file caused an exception")
        }
    }

    // On the JVM this extension would have the same signature as the two-argument throwIfDebug it
    // calls, so it gets a different JVM name.
    @JvmName("throwIfDebugExt")
    private fun Throwable.throwIfDebug(text: String) = throwIfDebug(this, text)

    internal val currentEffects: List<EditorMusicEffect> get() = getCurrentEffects()

    // Each branch passes the exception on with a message chosen for its type, and any other type
    // gets a generic buffering message.
    private fun handleVoiceRecordingException(exception: Throwable) {
        when (exception) {
            is IllegalArgumentException -> {
                exception.throwIfDebug(
                    "Set null or wrong AudioAttributes in AudioRecord or " +
                            "set null or wrong AudioFormat in AudioRecord or " +
                            "set wrong  audio source in AudioRecord or " +
                            "set invalid buffer size in AudioRecord or " +
                            "session ID in AudioRecord or " +
                            "unsupported channel configuration in AudioRecord or " +
                            "unsupported deprecated configuration in AudioRecord or " +
                            "set invalid audio source in AudioRecord or " +
                            "set invalid sample rate in AudioRecord or " +
                            "Unsupported sample encoding (Should be ENCODING_PCM_8BIT, " +
                            "ENCODING_PCM_16BIT, or ENCODING_PCM_FLOAT) or " +
                            "no valid capture preset in AudioAttributes argument in AudioRecord"
                )
            }
            is UnsupportedOperationException -> {
                exception.throwIfDebug(
                    "Parameters set on the AudioRecord.Builder is incompatible, " +
                            "or they are not supported by the device, or the device was not available."
                )
            }
            is IllegalStateException -> {
                exception.throwIfDebug(
                    "startRecording() called on an uninitialized AudioRecord or " +
                            "stop() called on an uninitialized AudioRecord."
                )
            }
            is RemoteException -> {
                exception.throwIfDebug(
                    "Error talking to AudioService when handling full submix volume."
                )
            }
            is IOException -> {
                exception.throwIfDebug(
                    "Error occurs when AudioRecord tried to get active microphones."
                )
            }
            else -> {
                exception.throwIfDebug("Error occurs while buffering audio data.")
            }
        }
    }

    // Checks in order: track limit, then less than minAudioDurationMs left after the cursor, then
    // no timeline with room from the cursor. The first match is returned and null means adding is
    // allowed; for example, total 30000 ms, cursor 29000 ms and a 2000 ms minimum give
    // InvalidDurationError.
    override val possibleAddEffectError: EffectError?
        get() = with((playerPositionMsData.value ?: 0).toLong()) {
            when {
                getCurrentEffects().size >= musicEditorConfig.maxTracks -> MusicEffectError.TrackLimitReachedError
                totalDurationMs - this < musicEditorConfig.minAudioDurationMs -> EffectError.InvalidDurationError
                getAvailableTimelineIndices(
                    currentEffects = getCurrentEffects(),
                    startPositionMs = this,
                    minDurationMs = musicEditorConfig.minAudioDurationMs
                ).isEmpty() -> EffectError.NoSpaceError
                else -> null
            }
        }

    // Takes the tracks whose source path contains containsStr and picks the highest title by
    // string order, then strips the prefix and adds 1. With no match it starts at 1, so titles
    // vr-03 and vr-07 with prefix vr- and mask %02d give vr-08.
    internal fun generateVoiceRecordTitle(
        maskString: String,
        namePrefix: String,
        containsStr: String
    ): String {
        val trackNumber = getCurrentEffects()
            .filter { it.sourceUri.path?.contains(containsStr) == true }
            .maxByOrNull { it.sourceTitle!! }
            ?.sourceTitle
            ?.removePrefix(namePrefix)
            ?.toInt()
            ?.plus(1)
            ?: VOICE_TRACK_TITLE_INITIAL_NUMBER

        // Zero padding to two digits keeps string order equal to number order up to 99.
        val trackNumberString = String.format(maskString, trackNumber)
        return namePrefix + trackNumberString
    }

    override fun canDrawObjectEffects(): Boolean = true

    // EDIT_MUSIC is the default; the two recording states cover a prepared or running take and a
    // stopped one, and EDIT_VIDEO_VOLUME goes back to EDIT_MUSIC on back press.
    enum class MusicEditorViewState {
        EDIT_MUSIC,
        START_VOICE_RECORDING,
        STOP_VOICE_RECORDING,
        EDIT_VIDEO_VOLUME
    }
}
