package com.fenriro.sdk.veui.ui.editor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.data.AdvancedAudioVolumeParams
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.domain.DownloadStateType
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.media.asSystemAudioVolume
import com.fenriro.sdk.playback.PlayerState
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.ve.data.aiclipping.AiClippingMusicHelper
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.veui.data.EditorAREffectHandler
import com.fenriro.sdk.veui.data.analytics.AnalyticsAddEffectType
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.ActionEffectsHelper
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.TimeLineEntryPosition
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.PlayState
import com.fenriro.sdk.veui.ui.aiclipping.AiClippingTrackState
import java.util.Stack
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

class EditorViewModel :
    EditorBaseViewModel(),
    VideoThumbsMessageConsumer {

    private var audioPausedByUser = false
    private var startOriginalVideoVolume: Float = 0f

    companion object

    internal var videoPlayer: VideoPlayer? = null

    protected lateinit var arEffectHandler: EditorAREffectHandler
    protected lateinit var sessionHelper: EditorSessionHelper
    protected lateinit var effectsRepository: EffectsRepository
    private lateinit var audioPlayer: AudioPlayer
    private lateinit var _recommendedSoundsVolume: MutableLiveData<AdvancedAudioVolumeParams>
    internal lateinit var autoCutMusicHelper: AiClippingMusicHelper
    private lateinit var editorPositionUpdateData: MutableLiveData<Int>
    private lateinit var editorApplyingEffect: MutableLiveData<UUID>
    private lateinit var effectsAppliedData: MutableLiveData<Boolean>
    private lateinit var playState: MutableLiveData<PlayState>
    private lateinit var effectHistoryData: MutableLiveData<Stack<ArrayList<com.fenriro.sdk.veui.domain.TimeLineEntryPosition>>>
    private var visualEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>>? = null
    private var maskEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>>? = null
    private var timeEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>>? = null
    internal var actionEffectsHelper: ActionEffectsHelper? = null
    internal var applyingEffectToStop: UUID? = null
    protected var lastColorEffect: ArEffect? = null

    private lateinit var durationHelper: DurationHelper
    protected lateinit var isEffectRestorationInProgress: AtomicBoolean

    internal var appliedRecommendedSound: EditorMusicEffect? = null

    internal lateinit var _isRecommendedSoundControlsEnable: MutableLiveData<Boolean>
    private lateinit var isAudioPlayerPlaying: MutableLiveData<Boolean>
    private lateinit var playerState: MutableStateFlow<PlayerState>

    ///////////////////////////////////////////////////////////////////////////
    // EFFECTS
    ///////////////////////////////////////////////////////////////////////////

    fun undoLastEffect() {
        // Undo only acts when the helper returns a drawable and the repository still holds an
        // effect with that uuid. Otherwise nothing is removed and the player is not moved.
        actionEffectsHelper?.undo()?.let { undoEffectDrawable ->
            effectsRepository.findEffect(undoEffectDrawable.uuid)?.let { effect ->
                videoPlayer?.seekTo(effect.startTotal, false)
                pauseVideo()
                effectsRepository.removeEffect(undoEffectDrawable.uuid)
                // Recompute the flag after removal, so undoing the last effect clears it. With no
                // helper it falls back to false.
                effectsAppliedData.value = actionEffectsHelper?.containsAppliedEffects() ?: false
                effect.drawable.ifMask { maskDrawable ->
                    arEffectHandler.dispatchExternalAnalyticsMaskEvent(
                        "mask_canceled",
                        maskDrawable.name
                    )
                }
            }
        }
    }

    fun removeAppliedEffect(effectId: UUID) {
        // Removal is limited to the effect currently being applied. Any other id is ignored.
        if (editorApplyingEffect.value == effectId) {
            effectsRepository.removeEffect(effectId)
            // Posted instead of set, so the applying marker is cleared even when this runs off the
            // main thread.
            editorApplyingEffect.postValue(null)
        }
    }

    fun prepareEditorEffects(effectTypeId: Int) {
        when (effectTypeId) {
            1000 -> {
                lastColorEffect = arEffectHandler.getLastLutEffect()
                // With no helper, later undo calls do nothing and new effects are not recorded for
                // undo in this mode.
                actionEffectsHelper = null
                effectHistoryData.value = Stack()
            }

            1001 -> {
                // The helper is built from the current effects before loadEffects runs. The
                // history is published last so observers see the loaded state.
                loadPreviousEffects(effectTypeId, 4)
                checkForAppliedEffectsOfType(4)
                rewindPlayer()
            }

            2001 -> {
                loadPreviousEffects(effectTypeId, 1)
                checkForAppliedEffectsOfType(1)
                rewindPlayer()
            }

            2002 -> {
                loadPreviousEffects(effectTypeId, 3)
                checkForAppliedEffectsOfType(3)
                rewindPlayer()
            }

            2006 -> {
                requestRecommendedSoundsVolume()
            }

            2005 -> {
                _isRecommendedSoundControlsEnable.postValue(true)
                collectDownloadingState()
                // Keep the video volume from entry so it can be compared or restored later.
                startOriginalVideoVolume = effectsRepository.getOriginalVideoVolume()
                restartVideo()
                appliedRecommendedSound = effectsRepository.getMusicEffects().firstOrNull() as? EditorMusicEffect
                calculateAdjustTrackData()
                // setMusicEffect needs a player. Without one the existing music effects are left
                // as they are.
                if (videoPlayer != null) {
                    setMusicEffect(emptyList())
                }
                // Track preparation runs asynchronously, so playback below may start before the
                // tracks are ready.
                viewModelScope.launch { autoCutMusicHelper.prepareTracks(null) }
                playRecommendedSoundFromCurrentPosition()
            }
        }
    }

    fun setOriginalVideoVolume(originalVolume: Float) {
        videoPlayer?.setVolume(originalVolume)
        effectsRepository.setOriginalVideoVolume(originalVolume)
    }

    fun setMusicTracksVolume(volume: Float) {
        // When no recommended sound is applied this stays null, but the audio player still
        // receives the new volume.
        appliedRecommendedSound = appliedRecommendedSound?.copy(
            volume = volume
        )
        audioPlayer.setVolume(volume)
    }

    fun restoreRecommendedSoundsVolume() {
        _recommendedSoundsVolume.value?.let {
            setOriginalVideoVolume(asSystemAudioVolume(it.originalVolume))
            // Music volume is restored only when an additional track is available. The original
            // video volume is always restored.
            if (it.additionalAvailable) {
                setMusicTracksVolume(asSystemAudioVolume(it.additionalVolume))
            }
        }
    }

    fun syncVideoRangesAndVolume(videoRanges: List<VideoRecordRange>): List<VideoRecordRange> {
        val editorEffects = sessionHelper.getEditorEffects()
        // Sized to the input, because exactly one copy is produced per range.
        val uniqueVideosWithVolume = ArrayList<VideoRecordRange>(videoRanges.size)

        // Every range gets the same additional source volume from the session, whatever value it
        // had before.
        for (sourceVideo in videoRanges) {
            uniqueVideosWithVolume.add(
                sourceVideo.copy(
                    additionalSourceVolume = editorEffects.additionalSourceVolume
                )
            )
        }
        return uniqueVideosWithVolume.toMutableList()
    }

    private fun hasEnoughSpaceForExport(videoRangesWithEffects: VideoRangeList): Boolean {
        val totalPlaybackDurationMs: Long = videoRangesWithEffects.data.sumOf { videoRange ->
            videoRange.providePlaybackDurationMs()
        }
        // maxOf requires at least one range, so the data must not be empty here.
        val maxSpeed = videoRangesWithEffects.data.maxOf { it.speed }
        return sessionHelper.hasEnoughSpace(
            videoDuration = totalPlaybackDurationMs,
            videoSpeed = maxSpeed
        )
    }

    private fun loadPreviousEffects(effectTypeId: Int, drawTypeId: Int) {
        actionEffectsHelper = ActionEffectsHelper(
            effectsStack = getCurrentEffectsByType(effectTypeId),
            drawTypeId = drawTypeId
        )
        loadEffects(effectTypeId)
        effectHistoryData.value = getEffectsHistory(effectTypeId)
    }

    private fun rewindPlayer() {
        videoPlayer?.seekTo(0, true)
        pauseVideo()
    }

    fun startApplyingEffect(drawable: EffectDrawable) {
        AnalyticsAddEffectType.fromEffectDrawable(drawable)?.let {
            reportAddEffectEvent("editor", it)
        }
        // Speed effects are disabled while an effect is being placed.
        videoPlayer?.enableSpeedEffects(false)
        val effect: TypedTimedEffect<*>? = when {
            drawable is VisualEffectDrawable -> {
                VisualTimedEffect(drawable)
            }
            drawable is SpeedEffectDrawable -> {
                SpeedTimedEffect(drawable)
            }
            else -> {
                null
            }
        }
        effect?.run {
            // Fall back to the start of the timeline when no position has been reported yet.
            val startPosition = editorPositionUpdateData.value ?: 0
            val start = durationHelper.getTimeBundleFromTotalPosition(startPosition)
            val totalDuration = durationHelper.totalDuration
            // The end is set to the total duration, so a new effect spans from the current
            // position to the end until it is stopped.
            val end = durationHelper.getTimeBundleFromTotalPosition(durationHelper.totalDuration)
            setStart(start, startPosition)
            setEnd(end, totalDuration)
        }
        drawable.ifMask { maskDrawable ->
            arEffectHandler.dispatchExternalAnalyticsMaskEvent(
                "mask_applied",
                maskDrawable.name
            )
        }
        effect?.let {
            // Recording for undo happens only when a helper exists. The effect is added to the
            // repository either way.
            actionEffectsHelper?.put(drawable, drawable.getType())
            effectsRepository.addEffect(it)

            // Marks this effect as the one in progress. stopApplyingEffect and removeAppliedEffect
            // rely on it.
            editorApplyingEffect.value = it.provideUuid()
            videoPlayer?.play(false)
            effectsAppliedData.value = actionEffectsHelper?.containsAppliedEffects() ?: false
        }
    }

    fun stopApplyingEffect() {
        // Nothing to stop when no effect is being applied.
        val uuid = editorApplyingEffect.value ?: return
        val playerState = playerState.value
        // The effect is finished at once only when the player is not running. Otherwise its uuid
        // is stored so it can be stopped later.
        if (playerState == PlayerState.FINISHED || playerState == PlayerState.IDLE) {
            stopApplyingEffectInternal(uuid)
        } else {
            applyingEffectToStop = uuid
        }
        // The video pauses in both branches, even when finishing the effect is deferred.
        pauseVideo()
    }

    fun restartVideo() {
        videoPlayer?.seekTo(0, false)
        // restartVideo passes true to play and reports PLAYING. playVideo passes the same flag but
        // reports PLAYING_ALONG_WITH_EFFECT.
        videoPlayer?.play(true)
        playState.value = PlayState.PLAYING
    }

    fun pauseVideo() {
        videoPlayer?.pause()
        playState.value = PlayState.PAUSED
    }

    fun playVideo() {
        videoPlayer?.play(true)
        playState.value = PlayState.PLAYING_ALONG_WITH_EFFECT
    }

    fun handleAppliedEffects(
        effectTypeId: Int,
        history: Stack<ArrayList<TimeLineEntryPosition>>
    ) {
        when (effectTypeId) {
            1001 -> {
                // Each history is stored by type id. Unknown ids keep no history but still post
                // the applied state.
                maskEffectsHistoryStack = history
            }

            2001 -> {
                visualEffectsHistoryStack = history
            }

            2002 -> {
                timeEffectsHistoryStack = history
            }
        }
        // The applied state is not posted while effects are being restored, which avoids
        // publishing partial state.
        if (!isEffectRestorationInProgress.get()) {
            getAppliedEffectsStateData().postValue(
                AppliedEffectsState(
                    colorEffectApplied = effectsRepository.containsColorEffect(),
                    timeEffectApplied = effectsRepository.containsTimeEffect(),
                    filterEffectApplied = effectsRepository.containsVisualEffect(),
                    maskApplied = effectsRepository.containsMaskEffect(),
                    audioApplied = getAppliedMusicEffects().isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
                    textApplied = effectsRepository.containsTextEffect(),
                    stickersApplied = effectsRepository.containsStickerEffect(),
                    userVideoApplied = containsInteractionEffect(),
                    blurApplied = effectsRepository.containsBlurEffect(),
                    captionsApplied = effectsRepository.containsCaptionsEffect() && !containsAiClippingEffects(),
                    aiClippingApplied = containsAiClippingEffects(),
                    canShowCaptions = getCanShowCaptions()
                )
            )
        }
    }

    fun onAutoCutTrackSelected(autoCutTrackState: AiClippingTrackState) {
        SdkLogger.debug("AiClipping", "onAutoCutTrackSelected = $autoCutTrackState")

        // An idle track starts downloading. Audio is paused first, and the flag is reset so this
        // pause is not treated as one made by the user.
        if (autoCutTrackState.downloadStateType == DownloadStateType.IDLE) {
            pauseAudio()
            audioPausedByUser = false
            autoCutMusicHelper.downloadTrack(
                viewModelScope,
                autoCutTrackState.track.id,
                autoCutTrackState.track.trackUrl
            )
        } else if (autoCutTrackState.downloadStateType == DownloadStateType.DONE) {
            // When a downloaded track is selected during playback, trimming and volume are reset
            // before the toggle.
            if (isAudioPlayerPlaying.value == true) {
                appliedRecommendedSound = appliedRecommendedSound?.copy(
                    normalizedTrimmedStartMs = 0L,
                    volume = 1.0f
                )
                calculateAdjustTrackData()
            }
            // For a downloaded track, playback is toggled whether or not it was already playing.
            // Other download states do nothing.
            toggleAudioPlayerPlay()
        }
    }
}
