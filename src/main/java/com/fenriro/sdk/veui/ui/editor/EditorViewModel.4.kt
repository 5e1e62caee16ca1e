package com.fenriro.sdk.veui.ui.editor

import android.content.Context
import android.graphics.Bitmap
import android.view.SurfaceHolder
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.domain.analytics.CoreAnalyticsEvent
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.render.TextRenderManager
import com.fenriro.sdk.core.render.text.TextStyles
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import com.fenriro.sdk.playback.PlayerScaleType
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.domain.isPipApplied
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.veui.data.EditorAREffectHandler
import com.fenriro.sdk.veui.data.analytics.AnalyticsAddEffectType
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.ActionEffectsHelper
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.InteractionOnVideoType
import com.fenriro.sdk.veui.domain.TimeLineEntryPosition
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.EffectsData
import com.fenriro.sdk.veui.ui.PlayState
import java.util.Stack
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class EditorViewModel : EditorBaseViewModel(),
    VideoThumbsMessageConsumer {

    internal var effectsSerializationEnabled: Boolean = false

    internal lateinit var context: Context
    private lateinit var videoPlayerProvider: VideoPlayerProvider
    internal var videoPlayer: VideoPlayer? = null
    internal lateinit var effectsRepository: EffectsRepository
    internal lateinit var arEffectHandler: EditorAREffectHandler
    internal var actionEffectsHelper: ActionEffectsHelper? = null
    private lateinit var durationHelper: DurationHelper
    internal lateinit var sessionHelper: EditorSessionHelper

    private var putLutJob: Job? = null

    private lateinit var videoPlayerCallback: VideoPlayer.Callback
    private lateinit var playerScaleType: PlayerScaleType

    private lateinit var textStyles: TextStyles
    private lateinit var textRenderManager: TextRenderManager
    private var currentVideoRecordRanges: List<VideoRecordRange> = emptyList()

    internal lateinit var isEffectRestorationInProgress: AtomicBoolean

    lateinit var appliedEffectsStateData: MutableLiveData<AppliedEffectsState>
        private set
    private lateinit var effectsData: MediatorLiveData<EffectsData>
    private lateinit var maskEffectsListener: VideoPlayer.MaskEffectsListener
    private lateinit var objectsEffectsData: MutableLiveData<Set<ObjectEffect>>
    private lateinit var effectHistoryData: MutableLiveData<Stack<ArrayList<TimeLineEntryPosition>>>

    private lateinit var onEffectsChangedCallback: (Effects) -> Unit
    private lateinit var onMusicEffectsChangedCallback: (List<MusicEffect>) -> Unit

    private lateinit var visualEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>>
    private lateinit var maskEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>>
    private lateinit var timeEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>>
    private lateinit var textFontsData: MutableLiveData<List<TextOnVideoTypeface>>

    private lateinit var playState: MutableLiveData<PlayState>
    private lateinit var isAudioPlayerPlaying: MutableLiveData<Boolean>
    private lateinit var editorPositionUpdateData: MutableLiveData<Int>
    private lateinit var editorTotalDurationData: MutableLiveData<Int>
    private lateinit var interactionOnVideoJustAdded: MutableLiveData<Event<InteractionOnVideoType>>

    private var audioPausedByUser: Boolean = false
    private var isPipApplied: Boolean = false

    fun getAspectSetting(): AspectSettings {
        return sessionHelper.aspectSettings
    }

    /**
     * The list is emptied synchronously so observers never show effects of the previous type while
     * the new ones load.
     */
    private fun loadEffects(effectTypeId: Int) {
        effectsData.value = EffectsData(emptyList(), false)
        viewModelScope.launch(EmptyCoroutineContext) { loadEffectsByType(effectTypeId) }
    }

    fun applyInteractionEffect(interactionType: InteractionOnVideoType) {
        interactionOnVideoJustAdded.value = Event(interactionType)
    }

    fun renderTextBitmapWithStyle(
        height: Int,
        width: Int,
        text: String,
        textFontName: String,
        textEffect: ObjectEffect.TextEffect
    ): Bitmap {
        SdkLogger.debug("EditorViewModel", "renderTextBitmapWithStyle = h = $height, w = $width, text = $text")
        // A style id missing from mapOfStyles leaves textRenderSettings null, and the call below
        // then throws.
        val textStyle = textStyles.mapOfStyles[textEffect.appearanceParams.textStyleId]
        val textRenderSettings = textStyle?.textRenderSettings
        // An unknown font name yields a null font buffer, which is passed through to the renderer.
        val typeface = textFontsData.value?.firstOrNull { it.name == textFontName }
        return textRenderManager.renderBitmap(
            text = text,
            alignment = TextOnVideoAlignment.findByIndex(textEffect.appearanceParams.alignmentType),
            fontBuffer = typeface?.toFontBuffer(context),
            textRenderSettings = textRenderSettings!!,
            surfaceHeight = height,
            surfaceWidth = width
        )
    }

    fun addNewColorEffect(effect: ArEffect) {
        reportAddEffectEvent("editor", AnalyticsAddEffectType.COLOR)

        putLutEffect(effect)
    }

    private fun putLutEffect(arEffect: ArEffect) {
        // A LUT request supersedes any still-running one, so only the latest selected color effect
        // is applied.
        if (putLutJob?.isActive == true) {
            putLutJob?.cancel()
        }
        // An empty uri means "no color effect": the current LUT is removed instead of loading
        // anything.
        if (arEffect.uri.isEmpty()) {
            removeLutEffect()
            return
        }
        putLutJob = viewModelScope.launch(EmptyCoroutineContext) { applyLutEffect(arEffect) }
    }

    /**
     * Prepares this ViewModel to start playing along with an effect
     *
     * @return [Boolean] true if the total duration is known and exceeds the current position, false otherwise
     *
     * State of [PlayState] is set to [PlayState.PLAYING_ALONG_WITH_EFFECT] when true is returned
     */
    fun prepareStartEffect(): Boolean =
        if (editorTotalDurationData.value?.let { it > (editorPositionUpdateData.value ?: 0) } == true) {
            playState.value = PlayState.PLAYING_ALONG_WITH_EFFECT
            true
        } else {
            false
        }

    fun onCreate(surfaceHolder: SurfaceHolder, videoRanges: List<VideoRecordRange>, event: CoreAnalyticsEvent.ScreenOpen?) {
        currentVideoRecordRanges = videoRanges
        isPipApplied = videoRanges.isPipApplied()

        SdkLogger.debug("EditorViewModel", "Open editor : $videoRanges")
        reportEvent(event)

        effectsRepository.prepare()

        prepareInitialCaptions(videoRanges)
        val player = videoPlayerProvider.getInstance(getPreferredVideoSize())
        videoPlayer = player

        // An unprepared player is left untouched: no callbacks are registered and the total
        // duration stays unset, so prepareStartEffect keeps returning false.
        if (player.isPrepared) {
            // The ranges synced with volume, not the raw input, feed the player, the duration
            // helper and the total duration so all three agree.
            val finalVideoRecordRanges = syncVideoRangesAndVolume(videoRanges)
            player.apply {
                enableObjectEffects(false)
                setScaleType(playerScaleType)
                setCallback(videoPlayerCallback)
                setSurfaceHolder(surfaceHolder)
                // Playback is always positioned at 0 on open.
                setVideoRanges(finalVideoRecordRanges, 0)
                setEffects(effectsRepository.getEffects())
                setMusicEffects(effectsRepository.musicEffects.toList())
                setMaskEffectsListener(maskEffectsListener)
            }

            // Callbacks are registered only after the player has its initial effects, so later
            // repository changes reach a configured player; releaseResources removes them again.
            effectsRepository.addEffectsCallback(onEffectsChangedCallback)
            effectsRepository.addMusicEffectsCallback(onMusicEffectsChangedCallback)

            durationHelper.setVideoRanges(finalVideoRecordRanges)
            // Total duration is stored in whole units; the value from calculateDuration is
            // truncated by toInt.
            editorTotalDurationData.value = finalVideoRecordRanges.calculateDuration().toInt()
        } else {
            SdkLogger.warning("EditorViewModel", "Player error: Player is not prepared")
        }
    }

    /**
     * Unlike onCreate, the given ranges are used as-is and the total duration and duration helper
     * are not updated.
     */
    fun onReOpen(surfaceHolder: SurfaceHolder, videoRanges: List<VideoRecordRange>) {
        val player = videoPlayerProvider.getInstance(getPreferredVideoSize())
        videoPlayer = player
        if (player.isPrepared) {
            player.apply {
                enableObjectEffects(false)
                setScaleType(playerScaleType)
                setCallback(videoPlayerCallback)
                setSurfaceHolder(surfaceHolder)
                setVideoRanges(videoRanges, 0)
                setEffects(effectsRepository.getEffects())
                setMusicEffects(effectsRepository.musicEffects.toList())
                setMaskEffectsListener(maskEffectsListener)
            }
            effectsRepository.addEffectsCallback(onEffectsChangedCallback)
            effectsRepository.addMusicEffectsCallback(onMusicEffectsChangedCallback)
        } else {
            SdkLogger.warning("EditorViewModel", "Player error: Player is not prepared")
        }
    }

    fun onStart(
        restartPlayback: Boolean,
        needRestoreEffects: Boolean,
    ) {
        SdkLogger.debug("EditorViewModel", "onStart, needRestoreEffects = $needRestoreEffects")
        // From here on effects may be serialized; startEditing runs asynchronously, so callers
        // cannot rely on playback having started on return.
        effectsSerializationEnabled = true
        viewModelScope.launch(EmptyCoroutineContext) {
            startEditing(
                needRestoreEffects,
                restartPlayback,
            )
        }
    }

    /**
     * Restores playback state:
     * - Resumes video playback from the current position, or from the start when [restart] is true.
     * - Plays the recommended sound from the same position unless the user paused audio.
     */
    internal fun restorePlayback(restart: Boolean) {
        SdkLogger.debug(
            "EditorViewModel",
            "restorePlayback restart = $restart, audioPausedByUser = $audioPausedByUser"
        )
        // The current position is kept only when not restarting and a position has been reported;
        // otherwise playback restarts at 0.
        val videoPosition = if (!restart && editorPositionUpdateData.value != null) {
            editorPositionUpdateData.value!!
        } else {
            0
        }
        videoPlayer?.seekTo(videoPosition, false)
        videoPlayer?.play(true)
        playState.value = PlayState.PLAYING
        // Audio the user paused explicitly stays paused across a playback restore.
        if (!audioPausedByUser) {
            playRecommendedSoundAndSeekTo(videoPosition.toLong())
        }
    }

    fun onDetach() {
        // Music effects are cleared before the applied state is computed, so hasAudio here depends
        // only on the video volume.
        effectsRepository.setMusicEffects(emptyList())

        // While effect restoration is running the applied-state flags would reflect a partial set,
        // so no state is posted until it ends.
        if (!isEffectRestorationInProgress.get()) {
            appliedEffectsStateData.postValue(
                AppliedEffectsState(
                    hasColor = effectsRepository.containsColorEffect(),
                    hasSpeed = effectsRepository.containsTimeEffect(),
                    hasVisual = effectsRepository.containsVisualEffect(),
                    hasMask = effectsRepository.containsMaskEffect(),
                    hasAudio = getAppliedMusicEffects().isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
                    hasText = effectsRepository.containsTextEffect(),
                    hasSticker = effectsRepository.containsStickerEffect(),
                    hasInteraction = containsInteractionEffect(),
                    hasPipEffect = effectsRepository.containsBlurEffect(),
                    hasCaptions = effectsRepository.containsCaptionsEffect() && !containsAiClippingEffects(),
                    hasAiClipping = containsAiClippingEffects(),
                    hasVisualSpeed = canShowCaptions
                )
            )
        }
        // Captions are torn down on every detach, whether or not the state was posted.
        destroyCaptions()
    }

    /**
     * Callbacks are removed before the player is released so no repository change reaches a
     * released player.
     */
    fun releaseResources(surfaceHolder: SurfaceHolder) {
        effectsRepository.removeEffectsCallback(onEffectsChangedCallback)
        effectsRepository.removeMusicEffectsCallback(onMusicEffectsChangedCallback)
        stopVideoThumbsThread()
        videoPlayer?.clearSurfaceHolder(surfaceHolder)
        videoPlayer?.let { videoPlayerProvider.releaseInstance(it) }
        // Clearing the reference makes later seek, play and pause calls no-ops until the next
        // open.
        videoPlayer = null
    }

    fun onStop() {
        pauseVideoAndAudio()
    }

    private fun pauseVideoAndAudio() {
        pauseVideo()
        pauseAudio()
    }

    fun saveEffects() {
        serializeAllEffects()
    }

    internal fun containEffects(): Boolean =
        effectsRepository.containsEditorEffects() ||
            objectsEffectsData.value?.isNotEmpty() == true ||
            getAppliedMusicEffects().isNotEmpty() ||
            effectsRepository.videoVolumeHasChanged()

    fun containsVisualOrTimeEffectChanges(): Boolean =
        actionEffectsHelper?.containsChanges() ?: false

    /**
     * Effect files of object effects are deleted before the set is cleared; posted values reach
     * observers asynchronously.
     */
    internal fun resetEffects() {
        effectsRepository.resetEffects()
        timeEffectsHistoryStack.clear()
        visualEffectsHistoryStack.clear()
        maskEffectsHistoryStack.clear()
        objectsEffectsData.value?.forEach { deleteEffectFile(it) }
        objectsEffectsData.postValue(emptySet())
        effectHistoryData.postValue(Stack())
        arEffectHandler.resetLastLutEffect()
    }

    fun togglePlay() {
        // Any state other than PAUSED, including USER_TRACKING_TIMELINE, counts as playing and is
        // paused.
        if (playState.value == PlayState.PAUSED) {
            playVideo()
        } else {
            pauseVideo()
        }
    }

    private fun toggleAudioPlayerPlay() {
        if (isAudioPlayerPlaying.value == true) {
            // The flag is recorded before pausing so restorePlayback later keeps the audio silent.
            audioPausedByUser = true
            pauseAudio()
            // After audio is paused the video is restarted.
            restartVideo()
        } else {
            audioPausedByUser = false
            playRecommendedSoundFromCurrentPosition()
        }
    }

    fun removeLutEffect() {
        // The applied state is only republished when a LUT was actually removed.
        if (effectsRepository.removeLut()) {
            resetLastColorEffect()

            if (!isEffectRestorationInProgress.get()) {
                appliedEffectsStateData.postValue(
                    AppliedEffectsState(
                        hasColor = effectsRepository.containsColorEffect(),
                        hasSpeed = effectsRepository.containsTimeEffect(),
                        hasVisual = effectsRepository.containsVisualEffect(),
                        hasMask = effectsRepository.containsMaskEffect(),
                        hasAudio = getAppliedMusicEffects().isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
                        hasText = effectsRepository.containsTextEffect(),
                        hasSticker = effectsRepository.containsStickerEffect(),
                        hasInteraction = containsInteractionEffect(),
                        hasPipEffect = effectsRepository.containsBlurEffect(),
                        hasCaptions = effectsRepository.containsCaptionsEffect() && !containsAiClippingEffects(),
                        hasAiClipping = containsAiClippingEffects(),
                        hasVisualSpeed = canShowCaptions
                    )
                )
            }
        }
    }

    fun userSeeksTo(progress: Int) {
        videoPlayer?.seekTo(progress, false)
        // Seeking puts the state into timeline tracking; tracking start and stop both pause the
        // video.
        playState.value = PlayState.USER_TRACKING_TIMELINE
    }

    fun userStoppedTrackingTimeline() {
        pauseVideo()
    }

    fun userStartedTrackingTimeline() {
        pauseVideo()
    }

    /**
     * Walks the undo list from the action helper and reverts each item; a null helper makes this a
     * no-op.
     */
    fun cancelAppliedEffects() {
        actionEffectsHelper?.cancel()?.forEach { itemToUndo ->
            // Type 10 undoes an added effect, type 11 restores a removed one
            when (itemToUndo.type) {
                10 -> {
                    effectsRepository.removeEffect(itemToUndo.effect.uuid)
                    itemToUndo.effect.ifMask {
                        arEffectHandler.dispatchExternalAnalyticsMaskEvent("mask_canceled", it.name)
                    }
                }
                11 -> {
                    findEffectToRestore(itemToUndo.effect.uuid) {
                        effectsRepository.addEffect(it)
                    }
                }
            }
        }
    }
}
