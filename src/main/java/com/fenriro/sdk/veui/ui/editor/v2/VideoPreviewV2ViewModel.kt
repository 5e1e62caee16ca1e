/*
 * Drives a video player surface in three modes: full timeline preview, cropping of a single clip,
 * and adjusting where a music track starts. Each prepare method fills playingVideos and
 * durationHelper from the timeline records, and those two then feed progress math, export, looping
 * and thumbnail requests, so a prepare call has to come before loadThumbs, setVideoProgress or
 * export. An init collector turns every player position into a UiState. Thumbnails come from a
 * handler held in a shared cache under TAG, and release stops that handler along with the player
 * range.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.graphics.Bitmap
import android.os.ParcelUuid
import android.util.Size
import android.view.SurfaceHolder
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.replaceWith
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageHandler
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.EditorV2EffectsManager
import com.fenriro.sdk.veui.domain.ThumbAspect
import com.fenriro.sdk.veui.domain.ThumbAspectProvider
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ext.debugPretty
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.editing.ExportHelper
import com.fenriro.sdk.veui.ui.editing.TimelineManager
import com.fenriro.sdk.veui.ui.editing.VideoPlayerStateHelper
import com.fenriro.sdk.veui.ui.widget.ThumbnailsView
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlin.math.abs

internal class VideoPreviewV2ViewModel(
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val mediaSizeResolver: MediaSizeResolver,
    private val videoPlayerHelper: VideoPlayerStateHelper,
    private val timelineManager: TimelineManager,
    private val effectsManager: EditorV2EffectsManager,
    private val thumbCollectorsCache: ThumbCollectorsCache,
    private val thumbAspectProvider: ThumbAspectProvider,
    private val sessionHelper: EditorSessionHelper,
    private val aspectRatioProvider: AspectRatioProvider,
    private val exportHelper: ExportHelper,
    private val undoRedoManager: UndoRedoManager,
    val confirmationDialogProvider: ConfirmationDialogProvider,
) : EditorBaseViewModel() {
    companion object {
        private const val TAG = "VEV2PreviewVM"
        /**
         * Scale for progress values: positions map onto 0..100.
         */
        private const val MAX_PLAYBACK_PERCENTS = 100
    }

    internal val screenViewportData = videoPlayerHelper.screenViewportData
    internal val effectsData = effectsManager.contentData
    val cropSettingsData = effectsManager.aspectSettingsData
    /**
     * asLiveData only collects while observed, so value stays null until something observes it.
     */
    internal val playerPositionData = videoPlayerHelper.positionFlow.asLiveData()
    internal val playingData = videoPlayerHelper.playingData
    private val _waveBlocks = MutableLiveData<List<Float>>()
    val waveBlocks: LiveData<List<Float>> get() = _waveBlocks

    val adjustedAudioData = MutableLiveData<AdjustedAudio>()

    private val _durationData = MutableLiveData<Int>()
    val durationData: LiveData<Int> = _durationData
    /**
     * Written by the background position callback installed in prepareForAdjustTrack.
     */
    private var fastPlayerPositionMs: Int = 0
    /**
     * Non-null only between loadThumbs and the next stopVideoThumbsThread.
     */
    private var thumbsCollectorHandler: ThumbCollectorHandler? = null

    /**
     * restoredStartPositionMs is null when the track was newly added, otherwise the source offset
     * to restore on discard.
     */
    data class AdjustedAudio(
        val effect: EditorMusicEffect,
        val totalVideoDuration: Long,
        val restoredStartPositionMs: Long?
    )

    /**
     * With replay 1 and DROP_OLDEST, tryEmit never fails and late collectors get the latest
     * thumbnail list.
     */
    private val _thumbnailsBitmapData: MutableSharedFlow<List<Bitmap>> = MutableSharedFlow(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private val _uiStateData = MutableLiveData<UiState>()

    data class UiState(
        val playbackProgress: Int,
        val playbackProgressText: String,
        val playingValue: String,
        val totalDurationValue: String,
        val playerPositionMs: Long
    )

    /**
     * Session-saved aspect settings win; the provider's default is used only when none are saved.
     */
    private val aspectRatio : AspectRatio
        get() = sessionHelper.getAspectSettings()?.aspectRatio ?: aspectRatioProvider.provide()
    private val thumbConsumer = object : VideoThumbsMessageConsumer {
        override fun handleThumbnails(data: Map<ParcelUuid, List<Bitmap>>) {
            // Thumbnails of all videos are merged into one list, in the order the map yields its
            // values.
            _thumbnailsBitmapData.tryEmit(data.values.flatten())
        }

        override fun handleVideoThumbsMeta(result: ThumbCollectorThread.ResultVideoThumbsMeta) {
            SdkLogger.debugInternal(TAG, "handleVideoThumbsMeta = $result")
        }

        override fun handleVideoThumbsCollectionError(error: Throwable) {
            SdkLogger.debugInternal(TAG, "handleVideoThumbsCollectionError = $error")
        }
    }

    /**
     * Thumbnails stream.
     */
    val thumbnailsBitmapData get() = _thumbnailsBitmapData.asSharedFlow()
    val uiStateData: LiveData<UiState> get() = _uiStateData
    private val durationFormatter = DurationFormatter()
    internal val durationHelper = DurationHelper()
    /**
     * Shared working list that each prepare method replaces; play, export and loadThumbs all read
     * it.
     */
    private val playingVideos = mutableListOf<VideoRecordRange>()
    val nextActionErrors = exportHelper.errorMessage
    val nextActionData = exportHelper.nextActionData

    init {
        viewModelScope.launch {
            // playbackProgressText and playingValue hold the same formatted position, and the
            // total is prefixed with "/" for display next to it.
            videoPlayerHelper.positionFlow.collect { position ->
                _uiStateData.postValue(
                    UiState(
                        playbackProgress = calculateProgressPosition(position),
                        playbackProgressText = durationFormatter.format(position),
                        playingValue = durationFormatter.format(position),
                        totalDurationValue = "/" + durationFormatter.format(
                            durationHelper.getTotalDuration().toLong(),
                        ),
                        playerPositionMs = position
                    )
                )
            }
        }
    }

    fun clearExportAction() {
        SdkLogger.debugInternal(TAG, "clearExportAction")
        exportHelper.clearAction()
    }

    /**
     * The export gets a VideoRangeList built from the current playingVideos plus an extra flag in
     * the bundle.
     */
    fun prepareExportFromPreview(onActionNext: (exported: Boolean, draft: Draft?) -> Unit) {
        exportHelper.prepareExportFromPreview(
            VideoRangeList(playingVideos),
            onActionNext,
            bundleOf("EXTRA_USE_EDITOR_V2" to true)
        )
    }

    /**
     * Returns false when no uuid is given or no music effect in getEffects(true) has it. Otherwise
     * it loads the whole timeline muted with only this music effect, publishes AdjustedAudio and
     * starts looping the effect's range.
     */
    fun prepareForAdjustTrack(surfaceHolder: SurfaceHolder, edit: Boolean, audioUuid: ParcelUuid?): Boolean {
        if (audioUuid == null) {
            SdkLogger.warning(TAG, "Cannot prepare for adjust: audio uuid is null")
            return false
        }
        val effect = effectsManager.getEffects(true).find { it.uuid == audioUuid } as? EditorMusicEffect
        if (effect == null) {
            SdkLogger.warning(TAG, "Cannot prepare for adjust: no effect")
            return false
        }

        videoPlayerHelper.onPositionChangedInBackground = {
            fastPlayerPositionMs = it
        }
        SdkLogger.debugInternal(
            TAG,
            "prepareForAdjustTrack start position = ${effect.startOnTimelineMs}, duration = ${effect.effectDurationMs} = ${effect.debugPretty()}"
        )
        // No aspect settings are passed here, unlike prepareForCrop.
        videoPlayerHelper.prepare(surfaceHolder = surfaceHolder, aspectSettings = null)
        playingVideos.replaceWith(timelineManager.getVideoRecords())
        videoPlayerHelper.setVideoRanges(newRanges = playingVideos, seekPositionMs = 0)
        // Video is muted so only the music being adjusted is heard.
        videoPlayerHelper.setVideoVolume(0f)
        videoPlayerHelper.setMusicEffects(listOf(effect))
        durationHelper.setVideoRanges(playingVideos)
        val totalVideoDuration = durationHelper.getTotalDuration()
        _durationData.postValue(totalVideoDuration)
        // Set synchronously rather than posted, so playAdjustedAudio and any immediate adjust or
        // waveform call see it. restoredStartPositionMs is kept only in edit mode; null later
        // tells discard the track is new.
        adjustedAudioData.value = AdjustedAudio(
            effect = effect,
            totalVideoDuration = totalVideoDuration.toLong(),
            restoredStartPositionMs = if (edit) effect.startOnSourceMs else null
        )
        playAdjustedAudio(effect)
        return true
    }

    fun prepareForCrop(
        surfaceHolder: SurfaceHolder,
        mediaUuid: ParcelUuid?,
        aspectSettings: AspectSettings?,
    ): Boolean {
        // Returns false for a null uuid or an empty timeline; an unknown uuid falls back to the
        // first record instead of failing.
        if (mediaUuid == null) {
            SdkLogger.warning(TAG, "Cannot prepare for crop: argument is null!")
            return false
        }
        SdkLogger.debugInternal(TAG, "prepareForCrop mediaUuid = $mediaUuid, aspectSettings = $aspectSettings")
        // Aspect settings reach the effects manager before the player is prepared with the same
        // settings.
        effectsManager.loadAspectSettings(aspectSettings)
        videoPlayerHelper.prepare(surfaceHolder = surfaceHolder, aspectSettings = aspectSettings)
        val videoRecord = timelineManager.getVideoRecords()
            .find { it.mediaId == mediaUuid }
            ?: run {
                SdkLogger.warning(TAG, "Cannot find cropping video: trying to use the first")
                timelineManager.getVideoRecords().firstOrNull()
            }
        if (videoRecord == null) {
            SdkLogger.warning(TAG, "Cannot find cropping video: playlist is empty")
            return false
        }
        playingVideos.replaceWith(listOf(videoRecord))
        // Only one video for cropping
        videoPlayerHelper.setVideoRanges(newRanges = playingVideos, seekPositionMs = 0)
        durationHelper.setVideoRanges(playingVideos)
        val totalVideoDuration = durationHelper.getTotalDuration()
        _durationData.postValue(totalVideoDuration)
        return true
    }

    /**
     * Only swaps the surface instead of calling prepare, then reloads the full timeline.
     */
    fun prepareForPreview(surfaceHolder: SurfaceHolder) {
        SdkLogger.debug(TAG, "prepareForPreview")
        videoPlayerHelper.setSurface(surfaceHolder)
        // play is called before playingVideos is replaced, so its repeat flag reflects the list
        // left by the previous mode.
        play(true)
        durationHelper.setVideoRanges(timelineManager.getVideoRecords())
        playingVideos.replaceWith(timelineManager.getVideoRecords())

        val playerPositionMs = playerPositionData.value ?: 0L
        val totalDurationMs = durationHelper.getTotalDuration()
        // Restarts from the start when the player sits near the end: position 29950 with total
        // 30000 differs by 50, under 100, so it seeks to 0.
        if (abs(playerPositionMs - totalDurationMs) < 100) {
            videoPlayerHelper.seekToPosition(0)
        }
    }

    /**
     * Example: position 15000 of a 60000 ms total gives 15000 / 60000 * 100 = 25; an empty
     * timeline (total 0) gives 0 instead of dividing by zero.
     */
    internal fun calculateProgressPosition(
        playerPosition: Long
    ): Int {
        val totalDurationFloat = durationHelper.getTotalDuration().toFloat()
        if (totalDurationFloat == 0f) {
            return 0
        }
        return (playerPosition / totalDurationFloat * MAX_PLAYBACK_PERCENTS).toInt()
    }

    /**
     * Always resolved for 9:16, whatever aspect the session holds.
     */
    internal fun getPreferredVideoSize(): Size {
        return mediaSizeResolver.resolveSize(
            resolution = mediaResolutionProvider.provideOptimalEditorVideoSize(),
            aspectRatio = EditorAspectSettings._9_16.aspectRatio
        )
    }

    fun release() {
        SdkLogger.debugInternal(TAG, "release")
        videoPlayerHelper.resetRange()
        stopVideoThumbsThread()
    }

    fun play(play: Boolean) {
        // Repeat is on only when playingVideos is empty.
        videoPlayerHelper.play(newState = play, repeat = playingVideos.isEmpty())
    }

    fun togglePlay() {
        SdkLogger.debug(TAG, "Preview: togglePlay")
        play(playingData.value != true)
    }

    fun setVideoProgress(progressPercent: Int) {
        // Integer math divides before multiplying: a 12345 ms total at 50 gives 12345 / 100 = 123,
        // times 50 = 6150.
        val positionMs = durationHelper.getTotalDuration() / MAX_PLAYBACK_PERCENTS * progressPercent
        videoPlayerHelper.seekToPosition(positionMs)
    }

    fun setVideoPosition(positionMs: Int) {
        videoPlayerHelper.seekToPosition(positionMs)
    }

    /**
     * Pauses first, then updates both player and effects manager; nothing is persisted until
     * saveAspectSetting.
     */
    fun applyAspectSetting(setting: AspectSettings) {
        SdkLogger.debug(TAG, "applyAspectSetting = $setting")
        videoPlayerHelper.play(false)
        videoPlayerHelper.applyAspectSettings(setting)
        effectsManager.loadAspectSettings(setting)
    }

    fun saveAspectSetting(setting: AspectSettings?) {
        SdkLogger.debug(TAG, "saveAspectSetting = $setting")
        sessionHelper.setAspectSettings(setting)
    }

    fun formatDuration(position: Long): String {
        return durationFormatter.format(position)
    }

    val adjustTrackDuration: String
        get() {
            // Falls back to 0 when no track is being adjusted, giving "/" plus the formatted zero.
            val sourceDurationMs = adjustedAudioData.value?.effect?.sourceDurationMs ?: 0L
            return "/" + formatDuration(sourceDurationMs)
        }

    /**
     * Only user-driven changes rewrite the effect and restart playback; other calls just log.
     */
    fun adjustAudioTrack(startPositionMs: Long, userChange: Boolean) {
        val value = adjustedAudioData.value
        if (value == null) {
            SdkLogger.warning(TAG, "Cannot adjust audio: no audio")
            return
        }
        SdkLogger.debugInternal(TAG, "adjustAudioTrack startPositionMs = $startPositionMs")
        if (userChange) {
            playAdjustedAudio(updateAdjustedAudio(value.effect, startPositionMs))
        }
    }

    private fun playAdjustedAudio(effect: EditorMusicEffect) {
        // Plays the timeline window the effect occupies, from its timeline start to start plus
        // effect duration.
        videoPlayerHelper.playRange(
            effect.startOnTimelineMs,
            effect.startOnTimelineMs + effect.effectDurationMs,
            true
        )
    }

    fun stopAdjustPlayback() {
        SdkLogger.debugInternal(TAG, "stopAdjustPlayback")
        videoPlayerHelper.play(false, false)
    }

    fun discardAdjustedAudioChanges() {
        val value = adjustedAudioData.value
        if (value == null) {
            SdkLogger.warning(TAG, "Cannot discard adjusted audio changes: no audio")
            return
        }
        SdkLogger.debugInternal(TAG, "Discard adjusted audio = ${value.effect.uuid}")
        val startPositionMs = value.restoredStartPositionMs
        // no restored position means the track was newly added:
        // remove the effect and drop its undo step
        if (startPositionMs == null) {
            effectsManager.removeEffect(value.effect)
            undoRedoManager.popUndo()
        } else {
            // Writes the offset captured at preparation back into the effect manager and the
            // player.
            updateAdjustedAudio(value.effect, startPositionMs)
        }
    }

    /**
     * Copies the effect with a new source offset and pushes it to both the manager and the player.
     * adjustedAudioData is not updated, so its effect keeps the offset from preparation and later
     * adjustments copy from that.
     */
    private fun updateAdjustedAudio(effect: EditorMusicEffect, startPositionMs: Long): EditorMusicEffect {
        val newEffect = effect.copy(startOnSourceMs = startPositionMs)
        effectsManager.updateEffect(newEffect)
        videoPlayerHelper.setMusicEffects(listOf(newEffect))
        return newEffect
    }

    /**
     * Reads the offset captured at preparation, not the latest adjustment; 0 when no track is
     * loaded.
     */
    val startedAdjustTrackPosition get() = adjustedAudioData.value?.effect?.startOnSourceMs ?: 0L

    fun loadThumbs(params: ThumbnailsView.ThumbParams) {
        SdkLogger.debugInternal(TAG, "loadThumbs  = $params")

        // Any running collection is stopped first so only one handler per TAG exists.
        stopVideoThumbsThread()
        val duration = durationHelper.getTotalDuration().toLong()

        // The whole timeline duration is used as the screen duration for the thumbnail strip.
        val config = ThumbRequestParams.ThumbsConfig(
            width = params.imageWidth,
            height = params.imageHeight,
            numPerScreen = params.numPerScreen,
            screenDurationMs = duration
        )

        // One request per playing video, limited to its played range and carrying its rotation.
        val videos = playingVideos.map { item ->
            ThumbRequestParams.ThumbVideoRequestParams(
                uuid = item.mediaId,
                uri = item.sourceUri,
                videoTimeRangeMs = item.playFromMs..item.playToMs,
                rotation = item.rotation
            )
        }
        val requestParams = ThumbRequestParams(
            config = config,
            videoRequestParams = videos
        )

        // Kept in a field so the collection can be stopped later
        thumbsCollectorHandler = thumbCollectorsCache.getCollectorHandler(
            TAG,
            VideoThumbsMessageHandler(thumbConsumer)
        )

        // Parameters must be sent before sendCollectAll starts the collection.
        thumbsCollectorHandler?.sendRequestParams(requestParams)
        SdkLogger.debugInternal(TAG, "thumbsCollectorHandler = $thumbsCollectorHandler, send!")

        thumbsCollectorHandler?.sendCollectAll()
    }

    private fun stopVideoThumbsThread() {
        SdkLogger.debugInternal(TAG, "stopVideoThumbsThread")

        // Clearing the field makes later calls skip stopCollection, though the cache removal still
        // runs.
        thumbsCollectorHandler?.stopCollection()
        thumbCollectorsCache.remove(TAG)
        thumbsCollectorHandler = null
    }

    fun getThumbAspect(): Float {
        // Fixed uses its own ratio; ByVideo follows the session's aspect, or the provider default.
        return when (val aspect = thumbAspectProvider.provide()) {
            is ThumbAspect.Fixed -> aspect.aspectRatio.aspect
            is ThumbAspect.ByVideo -> aspectRatio.aspect
        }.toFloat()
    }

    /**
     * Does nothing without an adjusted track. The waveform is resampled on the IO dispatcher over
     * the whole source duration from offset 0, and the result is posted to waveBlocks.
     */
    fun requestSoundWave(numBlocks: Int) {
        val effect = adjustedAudioData.value?.effect
        SdkLogger.debugInternal(TAG, "requestSoundWave = $numBlocks, effect = ${effect?.debugPretty()}")
        if (effect != null) {
            viewModelScope.launch(CoroutineDispatcherProvider.IO) {
                // subList(0, numBlocks) expects at least numBlocks resampled values; missing
                // waveData yields an empty list.
                val resampled = effect.waveData
                    ?.resample(
                        numBlocks = numBlocks.toFloat(),
                        playDurationMs = effect.sourceDurationMs,
                        totalAudioDurationMs = effect.sourceDurationMs,
                        startOffsetMs = 0L,
                    )
                    // keep only the requested number of blocks
                    ?.subList(0, numBlocks)
                    ?: emptyList()
                _waveBlocks.postValue(resampled)
            }
        }
    }
}
