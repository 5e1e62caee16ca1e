package com.fenriro.sdk.veui.ui.editor

import android.graphics.Bitmap
import android.os.ParcelUuid
import android.os.SystemClock
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.core.data.AdvancedAudioVolumeParams
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.gl.GlViewport
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.PopUpDialogProvider
import com.fenriro.sdk.core.ui.Speed
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.export.data.ExportTaskParams
import com.fenriro.sdk.playback.PlaybackError
import com.fenriro.sdk.ve.data.aiclipping.AiClippingMusicHelper
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.veui.data.EditorAREffectHandler
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.EditorNextAction
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.data.ObjectEffectEditorFeatureProvider
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.stickers.StickerKeyProvider
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.InteractionOnVideoType
import com.fenriro.sdk.veui.domain.TimeLineEntryPosition
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.EffectsData
import com.fenriro.sdk.veui.ui.PlayState
import java.util.Stack
import java.util.UUID
import kotlin.Lazy
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class EditorViewModel : EditorBaseViewModel(), VideoThumbsMessageConsumer {

    companion object {
        private const val TAG = "EditorViewModel"
    }

    private lateinit var exportParamsHolder: ExportParamsHolder
    private lateinit var mediaSizeResolver: MediaSizeResolver
    private lateinit var mediaResolutionProvider: MediaResolutionProvider
    internal lateinit var arEffectHandler: EditorAREffectHandler
    internal lateinit var sessionHelper: EditorSessionHelper
    private lateinit var aspectRatioProvider: AspectRatioProvider
    private var isPipApplied = false

    lateinit var editorConfig: EditorConfig
        private set

    lateinit var objectEffectEditorFeatureProvider: ObjectEffectEditorFeatureProvider
        private set

    lateinit var stickerKeyProvider: StickerKeyProvider
        private set

    lateinit var backDialogProvider: PopUpDialogProvider
        private set

    lateinit var confirmationDialogProvider: ConfirmationDialogProvider
        private set

    internal lateinit var effectsRepository: EffectsRepository

    internal lateinit var sessionProvider: EditorSessionProvider

    internal lateinit var autoCutMusicHelper: AiClippingMusicHelper
    private var autoCutConfigured = false

    /**
     * Auto cut needs the licence flag, no picture-in-picture applied, and autoCutConfigured set.
     * Each of the three alone is enough to hide the feature.
     */
    val supportsAutoCut: Boolean
        get() {
            return FenriroLicenseManager.license.supportsAutoCut && !isPipApplied && autoCutConfigured
        }

    var supportsVisualEffects: Boolean = false
        private set

    var supportsTimeEffects: Boolean = false
        private set

    var supportsMaskEffects: Boolean = false
        private set

    val isDraftsMode: Boolean
        get() {
            // This cast fails if the session's drafts-mode value is null or not yet set.
            return sessionProvider.currentSession.isDraftsMode().value as Boolean
        }

    /**
     * Captions share the picture-in-picture restriction with auto cut, but they do not need any
     * configuration flag.
     */
    internal val canShowCaptions: Boolean
        get() {
            return FenriroLicenseManager.license.supportsClosedCaptions && !isPipApplied
        }

    object NotEnoughSpaceEvent

    private lateinit var _recommendedSoundsVolume: MutableLiveData<AdvancedAudioVolumeParams>
    val recommendedSoundsVolume: LiveData<AdvancedAudioVolumeParams>
        get() = _recommendedSoundsVolume

    private lateinit var visualEffectsAsyncDelegate: Lazy<Deferred<List<Effect>>>
    private lateinit var timeEffectsAsyncDelegate: Lazy<Deferred<List<Effect>>>

    internal val visualEffectsAsync: Deferred<List<Effect>>
        get() = visualEffectsAsyncDelegate.value

    internal val timeEffectsAsync: Deferred<List<Effect>>
        get() = timeEffectsAsyncDelegate.value

    private lateinit var _trackCurrentPosition: MutableLiveData<Long>
    val trackCurrentPosition: LiveData<Long>
        get() = _trackCurrentPosition

    lateinit var effectErrorData: LiveData<Event<Exception>>
        private set

    lateinit var appliedEffectsStateData: MutableLiveData<AppliedEffectsState>
        private set

    internal lateinit var _autoCutMusicState: MutableLiveData<AutoCutTrackScrollState>

    val autoCutMusicState: LiveData<AutoCutTrackScrollState>
        get() = _autoCutMusicState

    private lateinit var _autoCutTrackName: MutableLiveData<String>

    val autoCutTrackName: LiveData<String>
        get() = _autoCutTrackName

    lateinit var editorApplyingEffect: MutableLiveData<UUID>
        private set

    lateinit var editorPositionUpdateData: MutableLiveData<Int>
        private set

    lateinit var editorTotalDurationData: MutableLiveData<Int>
        private set

    lateinit var effectsAppliedData: MutableLiveData<Boolean>
        private set

    lateinit var playerExceptionData: MutableLiveData<Event<PlaybackError>>
        private set

    lateinit var colorEffectData: MediatorLiveData<List<CheckableArEffect>>
        private set

    // Applies the pending LUT once it appears among the loaded color effects,
    // otherwise publishes the loaded list as is
    private fun updateColorEffectData(
        effectsRef: Ref.ObjectRef<List<CheckableArEffect>?>,
        pendingNameRef: Ref.ObjectRef<String?>,
        data: MediatorLiveData<List<CheckableArEffect>>
    ) {
        // The effects list and the pending LUT name are shared through Ref holders, so whichever
        // source fires later can still resolve a LUT requested earlier.
        val effects = effectsRef.element
        val pendingName = pendingNameRef.element
        if (effects != null && pendingName != null) {
            // The LUT name is compared without regard to case, and the first match wins.
            val effect = effects.firstOrNull { it.arEffect.name.contentEquals(pendingName, ignoreCase = true) }
            if (effect != null) {
                // The pending name is cleared before the effect is applied, so a later list update
                // does not apply the same LUT again.
                pendingNameRef.element = null
                val checkableEffect = CheckableArEffect(effect.arEffect, false, false)
                setLastLutEffect(checkableEffect)
                putLutEffect(checkableEffect.arEffect)
                // When a pending LUT is applied, the list is not published in this call.
                return
            }
        }
        // This runs when either Ref is still null or no effect matches, which may publish a null
        // list. An unmatched pending name is kept for the next update.
        data.value = effects
    }

    lateinit var effectsData: MediatorLiveData<EffectsData>
        private set

    lateinit var textFontsData: MutableLiveData<List<TextOnVideoTypeface>>
        private set

    lateinit var playState: MutableLiveData<PlayState>
        private set

    lateinit var effectHistoryData: MutableLiveData<Stack<ArrayList<TimeLineEntryPosition>>>
        private set

    lateinit var interactionOnVideoJustAdded: MutableLiveData<Event<InteractionOnVideoType>>
        private set

    lateinit var actionEventData: MutableLiveData<Event<NotEnoughSpaceEvent>>
        private set

    fun setLastLutEffect(checkableEffect: CheckableArEffect) {
        arEffectHandler.toggleLastLutEffect(checkableEffect)
    }

    fun provideVideoRanges(source: VideoRangeList): VideoRangeList {
        val videoRanges = provideAutoCutVideoRanges()
        if (videoRanges == null) {
            SdkLogger.debug(TAG, "Use source video ranges for editing")
            return source
        } else {
            SdkLogger.debug(TAG, "Use autocut video ranges for editing")
            return videoRanges
        }
    }

    /**
     * Returns null, so the caller falls back to the source ranges, when there are no AI clipping
     * effects, no clipping session, or no themes.
     */
    private fun provideAutoCutVideoRanges(): VideoRangeList? {
        if (!containsAiClippingEffects()) return null

        val startTime = SystemClock.elapsedRealtime()
        val aiClippingSession = sessionHelper.getAiClippingSession()
        val aiClippingThemes = aiClippingSession?.serailizableThemes
        SdkLogger.debug(TAG, "provideAutoCutVideoRanges = ${SystemClock.elapsedRealtime() - startTime}")
        return if (aiClippingThemes == null || aiClippingThemes.themes.isEmpty()) {
            null
        } else {
            // Every clip is rebuilt at normal speed, whatever speed it originally had, with its
            // trim bounds taken from the theme video.
            val videoRanges = aiClippingThemes.themes.map { theme ->
                theme.videos.map { video ->
                    VideoRecordRange(
                        duration = video.durationMs,
                        speed = Speed.X1.value,
                        uri = video.sourceUri,
                        mediaDeletionFrom = video.fromPositionMs,
                        mediaDeletionTo = video.toPositionMs,
                        mediaOrientation = video.rotation,
                        videoType = video.type,
                        pipApplied = video.pipApplied,
                        pipContentUri = video.additionalAudioSourceUri,
                        audioChannel = video.containsAudio
                    )
                }
            }
            // An out-of-range selected theme index falls back to the first theme. Because the
            // themes list was checked as non-empty above, first() cannot throw here.
            val selectedThemeVideoRanges = videoRanges.getOrNull(aiClippingThemes.selectedThemeIndex) ?: videoRanges.first()
            VideoRangeList(selectedThemeVideoRanges)
        }
    }

    /**
     * Playback is restarted before the track is removed.
     */
    fun deleteCurrentAutoCutTrack() {
        SdkLogger.debug("AiClipping", "deleteCurrentAutoCutTrack")
        restartVideo()
        autoCutMusicHelper.deleteCurrentTrack()
    }

    /**
     * Aspect settings saved in the session take priority. The provider's ratio is used only when
     * none are stored.
     */
    private fun getAspectRatio(): AspectRatio {
        val aspectSettings: AspectSettings? = sessionHelper.getAspectSettings()
        return aspectSettings?.aspectRatio ?: aspectRatioProvider.provide()
    }

    private lateinit var _screenViewportData: MutableLiveData<GlViewport>
    val screenViewportData: LiveData<GlViewport>
        get() = _screenViewportData

    lateinit var lastColorEffect: ArEffect

    lateinit var objectsEffectsData: MutableLiveData<Set<ObjectEffect>>
        private set

    lateinit var objectEffectAreaSize: Size

    internal lateinit var _isRecommendedSoundControlsEnable: MutableLiveData<Boolean>
    val isRecommendedSoundControlsEnable: LiveData<Boolean>
        get() = _isRecommendedSoundControlsEnable

    /**
     * The optimal editor size is fitted to the current aspect ratio, so the result follows any
     * session aspect settings.
     */
    fun getPreferredVideoSize(): Size {
        val exact = mediaResolutionProvider.provideOptimalEditorVideoSize()
        return mediaSizeResolver.resolveSize(exact, getAspectRatio())
    }

    lateinit var thumbsMetaData: MutableLiveData<ThumbCollectorThread.ResultVideoThumbsMeta>
        private set
    private lateinit var thumbnailsStartIndices: Map<ParcelUuid, Int>
    private lateinit var _thumbnailsBitmapData: MutableSharedFlow<List<Bitmap>>
    val thumbnailsBitmapData: SharedFlow<List<Bitmap>>
        get() = _thumbnailsBitmapData.asSharedFlow()

    internal lateinit var _trackDownloadErrorEvent: MutableLiveData<Event<Unit>>
    val trackDownloadErrorEvent: LiveData<Event<Unit>>
        get() = _trackDownloadErrorEvent

    private lateinit var _adjustTrackData: MutableLiveData<AdjustTrackData>
    val adjustTrackData: LiveData<AdjustTrackData>
        get() = _adjustTrackData

    private lateinit var _adjustTrackDurations: MutableLiveData<AdjustTrackDurations>
    val adjustTrackDurations: LiveData<AdjustTrackDurations>
        get() = _adjustTrackDurations

    private lateinit var _nextActionData: MutableLiveData<Event<EditorNextAction>>
    val nextActionData: LiveData<Event<EditorNextAction>>
        get() = _nextActionData

    internal lateinit var _waitingState: MutableStateFlow<WaitingState>
    val waitingState: StateFlow<WaitingState>
        get() = _waitingState.asStateFlow()

    internal lateinit var _waveBlocks: MutableLiveData<List<Float>>
    val waveBlocks: LiveData<List<Float>>
        get() = _waveBlocks

    /**
     * Both flags read the current waiting state, so at most one of them is true at any time.
     */
    val isDraftSaving: Boolean
        get() = waitingState.value == WaitingState.DraftSaving

    val isEffectsLoading: Boolean
        get() = waitingState.value == WaitingState.EffectsLoading

    /**
     * The AR effect handler is released before the base class cleanup runs, and the thumbnail
     * thread is stopped last.
     */
    override fun onCleared() {
        arEffectHandler.release()
        super.onCleared()
        stopVideoThumbsThread()
    }

    /**
     * Maps each clip's UUID to the index of its first thumbnail in the flattened bitmap list that
     * handleThumbnails emits. Example: thumb counts [3, 5, 2] give start indices [0, 3, 8]. The
     * running sum of all but the last count, with a leading 0 added, always yields exactly one
     * index per clip, so the zip pairs every UUID.
     */
    override fun handleVideoThumbsMeta(result: ThumbCollectorThread.ResultVideoThumbsMeta) {
        // create map which contains clip's start position in thumbsBitmap list
        // start position must be zero for first clip and equal sum of thumbs counts of previous clips in other cases
        val startIndices = result.videoRangesThumbsMeta
            // drop last because start position of last clip is not needed
            .dropLast(1)
            .map { meta -> meta.thumbsCount }
            .runningReduce { thumbsCount, startPosition -> startPosition + thumbsCount }
            .let { listOf(0) + it }
            .let { result.videoRangesThumbsMeta.map { meta -> meta.uuid }.zip(it) }
            .toMap()

        // The indices are stored before thumbsMetaData is published, so observers reacting to the
        // new meta already see matching start indices.
        thumbnailsStartIndices = startIndices
        thumbsMetaData.value = result
    }

    /**
     * Clips are flattened in the map's iteration order. Their positions match
     * thumbnailsStartIndices only when that order follows the meta's clip order.
     */
    override fun handleThumbnails(data: Map<ParcelUuid, List<Bitmap>>) {
        // tryEmit does not suspend. If the flow has no free buffer and collectors are slow, this
        // batch of bitmaps is dropped rather than blocking the caller.
        _thumbnailsBitmapData.tryEmit(data.values.flatten())
    }

    /**
     * Music and filter or AR effects are copied when the parameters are built, so later edits in
     * the repository do not change the stored export task. The music effects are assumed to be
     * EditorMusicEffect; any other type makes the cast throw.
     */
    private fun setExportParams(videoRanges: VideoRangeList) {
        val musicEffects = effectsRepository.getMusicEffects().map { (it as EditorMusicEffect).copy() }
        val originalVolume = effectsRepository.getOriginalVideoVolume()
        val filterAndArEffects = effectsRepository.getEffects().deepCopy()
        // maxResolution keeps the unadjusted optimal size, while videoSize is the same size fitted
        // to the aspect ratio.
        val exact: VideoResolution.Exact = mediaResolutionProvider.provideOptimalEditorVideoSize()
        val videoSize = getPreferredVideoSize()
        val aspectRatio = getAspectRatio()

        exportParamsHolder.setExportTaskParams(
            ExportTaskParams(
                videoRanges = videoRanges,
                effects = filterAndArEffects,
                musicEffects = musicEffects,
                originalVideoVolume = originalVolume,
                videoSize = videoSize,
                preferredAspectRatio = aspectRatio,
                maxResolution = exact
            )
        )
    }
}
