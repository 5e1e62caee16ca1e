package com.fenriro.sdk.veui.ui.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.ParcelUuid
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.domain.DownloadStateType
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.effects.ve.blur.MaskReloader
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.ve.data.aiclipping.AiClippingTrack
import com.fenriro.sdk.ve.data.aiclipping.DownloadState
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.ext.setCoordinates
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageHandler
import com.fenriro.sdk.veui.data.captions.CaptionProcessingValidationType
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.ThumbAspect
import com.fenriro.sdk.veui.domain.ThumbAspectProvider
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ext.createBlurMaskBitmap
import com.fenriro.sdk.veui.ext.drawBlurMask
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.aiclipping.AiClippingTrackState
import com.fenriro.sdk.veui.ui.widget.ThumbnailsView
import kotlin.ranges.LongRange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class EditorViewModel(
    private val context: Context,
    private val sessionHelper: EditorSessionHelper,
    private val effectsRepository: EffectsRepository,
    private val thumbCollectorsCache: ThumbCollectorsCache,
    private val thumbAspectProvider: ThumbAspectProvider,
    private val captionsProcess: CaptionsProcess,
    private val durationHelper: DurationHelper
) : EditorBaseViewModel(), VideoThumbsMessageConsumer {

    companion object {
        private const val TAG = "EditorViewModel"
        private const val TAG_CAPTIONS = "CaptionsProcessor"
    }

    private val _waitingState =
        MutableStateFlow<WaitingState>(WaitingState.Idle)
    private var isPipApplied = false
    private var supportsCaptionsProcessing: Boolean = false

    private val autoCutTracksStateFlow: MutableStateFlow<List<AiClippingTrackState>> =
        MutableStateFlow(listOf())

    private val objectsEffectsData = MutableLiveData<Set<ObjectEffect>>()

    private val thumbsMessageHandler: VideoThumbsMessageHandler = VideoThumbsMessageHandler(this)

    //---BLUR___
    private val transformationMatrix = Matrix()

    internal suspend fun getBlurMaskBitmap(effect: SerializableObjectEffect.Blur): Bitmap? =
        withContext(CoroutineDispatcherProvider.IO) {
            // If the stored mask cannot be read, the mask is redrawn at the preferred video size.
            // For a shape type that is neither circle nor square, the result is null.
            try {
                sessionHelper.getBlurMaskBitmap(effect.bitmapUri)
            } catch (ex: Exception) {
                SdkLogger.warning(TAG, "Cannot get blur mask", ex)
                // Stored mask is unavailable, so draw a new one from the effect's shape
                (when {
                    ObjectEffect.BlurEffect.ShapeType.isCircle(effect.type) -> ObjectEffect.BlurEffect.ShapeType.Circle
                    ObjectEffect.BlurEffect.ShapeType.isSquare(effect.type) -> ObjectEffect.BlurEffect.ShapeType.Square
                    else -> null
                })?.let {
                    createBlurMaskBitmap(
                        getPreferredVideoSize().width,
                        getPreferredVideoSize().height,
                        effect.coordinatesParams,
                        it
                    )
                }
            }
        }

    internal fun putBlurEffect(
        parcelUuid: ParcelUuid,
        maskBitmap: Bitmap,
        coordinatesParams: ObjectEffectCoordinatesParams,
        startOnTimelineMs: Long,
        effectDurationMs: Long,
        timelineIndex: Int,
        creationTimestampMs: Long,
        title: String,
        titleIndex: Int,
        type: String,
        squareSize: Int,
    ): VisualTimedEffect? {
        // Blur types other than circle or square return null before anything is recorded. In that
        // case neither the live data nor the drawable is touched.
        val shapeType = when {
            ObjectEffect.BlurEffect.ShapeType.isCircle(type) -> ObjectEffect.BlurEffect.ShapeType.Circle
            ObjectEffect.BlurEffect.ShapeType.isSquare(type) -> ObjectEffect.BlurEffect.ShapeType.Square
            else -> return null
        }

        val blurEffect = ObjectEffect.BlurEffect(
            parcelUuid,
            startOnTimelineMs,
            effectDurationMs,
            timelineIndex,
            coordinatesParams,
            creationTimestampMs,
            false,
            title,
            titleIndex,
            shapeType,
            maskBitmap,
            squareSize
        )
        // When the live data has no value yet, it is seeded with a set holding only this effect.
        // Otherwise a new set with the effect added is published, so observers always receive a
        // fresh set.
        objectsEffectsData.value = objectsEffectsData.value?.plus(blurEffect) ?: setOf(blurEffect)

        val params = RectParams().apply {
            setCoordinates(
                coordinatesParams.x,
                coordinatesParams.y,
                coordinatesParams.width,
                coordinatesParams.height,
                coordinatesParams.scale,
                coordinatesParams.rotation,
                transformationMatrix
            )
        }
        // The drawable uses the same UUID as the ObjectEffect. That shared UUID is how
        // updateInRepository finds it again later.
        val drawable = VideoEffectsHelper.createBlurEffect(parcelUuid.uuid, maskBitmap, params, squareSize)

        // The start and duration values are narrowed from Long to Int milliseconds. Values above
        // Int.MAX_VALUE (about 24.8 days) would wrap around.
        return drawable.createVisualTypedEffect(
            startOnTimelineMs.toInt(),
            effectDurationMs.toInt()
        )
    }

    private fun ObjectEffect.BlurEffect.updateMaskBitmap() {
        drawBlurMask(maskBitmap, coordinatesParams, type)
    }

    private fun ObjectEffect.BlurEffect.updateInRepository() {
        effectsRepository.findEffect(uuid.uuid)?.also {
            val drawable = it.drawable
            // Only drawables that implement MaskReloader are asked to reload and written back.
            // Other effects with the same UUID are left unchanged.
            if (drawable is MaskReloader) {
                drawable.requestMaskReload()
                effectsRepository.updateEffect(it)
            }
        }
    }

    //---------/BLUR


    private var thumbsCollectorHandler: ThumbCollectorHandler? = null
    private var videoPlayer: VideoPlayer? = null

    fun loadThumbs(
        params: ThumbnailsView.ThumbParams,
        videoRanges: List<VideoRecordRange>,
    ) {
        // Any running thumbnail work is stopped before new parameters are sent, so frames from an
        // older request are not mixed into this one.
        stopVideoThumbsThread()

        val parametersRequest = ThumbRequestParams(
            ThumbRequestParams.ThumbsConfig(
                imageWidth = params.imageWidth,
                imageHeight = params.imageHeight,
                thumbsCount = params.numPerScreen,
                totalDuration = durationHelper.getTotalDuration(),
            ),
            videoRanges.map { range ->
                ThumbRequestParams.ThumbVideoRequestParams(
                    mediaId = range.mediaId,
                    uri = range.sourceUri,
                    videoRangeMs = LongRange(range.playFromMs, range.playToMs),
                    rotation = range.rotation,
                )
            },
        )

        // If the cache returns no handler, the field becomes null and no thumbnails are requested.
        thumbsCollectorHandler =
            thumbCollectorsCache.getCollectorHandler(TAG, thumbsMessageHandler)?.apply {
                sendRequestParams(parametersRequest)
                sendCollectAll()
            }
    }

    /**
     * A Fixed provider ignores the video. ByVideo follows the current aspect ratio of the video.
     */
    fun getThumbAspect(): Float = when (val provider = thumbAspectProvider.provide()) {
        is ThumbAspect.Fixed -> provider.aspectRatio.aspect.toFloat()
        is ThumbAspect.ByVideo -> getAspectRatio().aspect.toFloat()
    }

    fun setLutIntensity(intensity: Float) {
        // If no player is attached, the call is silently ignored.
        videoPlayer?.setLutIntensity(intensity)
    }

    fun resetWaitingState() {
        _waitingState.value = WaitingState.Idle
    }

    private fun prepareInitialCaptions(listOfVideoRecords: List<VideoRecordRange>) {
        val isValid = captionsProcess.captionsProcessor.getValidationResult(listOfVideoRecords) ==
                CaptionProcessingValidationType.AVAILABLE
        // Captions are processed only when all four conditions hold. The license must allow closed
        // captions, PIP must not be applied, the records must validate as AVAILABLE, and the
        // auto-cut flag must not be set.
        supportsCaptionsProcessing = (FenriroLicenseManager.license.supportsClosedCaptions
                && !isPipApplied
                && isValid
                && !effectsRepository.isAutoCutFlagUserForClosedCaptionsProcessing)
        SdkLogger.debug(TAG_CAPTIONS, "Supports caption processing = $supportsCaptionsProcessing")
        if (supportsCaptionsProcessing) {
            // Building the caption list runs in viewModelScope, so it is cancelled when the
            // ViewModel is cleared.
            viewModelScope.launch {
                val captionsList = captionsProcess.captionsProcessor.createCaptionList(
                    listOfVideoRecords
                )
                captionsProcess.captionsProcessor.updateCurrentCaptions(captionsList)
            }
        }
    }

    private suspend fun mapAutoCutMusicResult(listOfTracks: List<AiClippingTrack>): List<AiClippingTrackState> {
        // With no music effect in the editor, no track can match. Every track starts IDLE and
        // unselected, and no scroll request is sent.
        if (effectsRepository.musicEffects.isEmpty()) {
            return listOfTracks.map { track ->
                AiClippingTrackState(
                    track = track,
                    downloadStateType = DownloadStateType.IDLE,
                    isSelected = false
                )
            }
        }
        // The track matching the current music effect is marked as selected and downloaded
        val editorMusicEffect = effectsRepository.musicEffects.first()
        // A track counts as selected when its id equals the string form of the first music
        // effect's UUID. Only the first music effect is compared, even when there are several.
        return listOfTracks.map { track ->
            val isSelected = track.id == editorMusicEffect.uuid.uuid.toString()
            return@map AiClippingTrackState(
                track = track,
                downloadStateType = when {
                    isSelected -> DownloadStateType.DONE
                    else -> DownloadStateType.IDLE
                },
                isSelected = isSelected,
            ).apply {
                // This repeats the isSelected check, so the scroll request is sent once for each
                // matching track. The emit happens on Main, and this function suspends until that
                // switch completes.
                if (track.id == editorMusicEffect.uuid.uuid.toString()) {
                    withContext(Dispatchers.Main) {
                        _scrollToMusicTrackFlow.tryEmit(editorMusicEffect)
                    }
                }
            }
        }
    }

    private suspend fun applyDownloadingState(
        downloadState: DownloadState,
        listOfTracks: List<AiClippingTrackState>
    ): List<AiClippingTrackState> {
        // Once a track is downloaded, only a new download in progress changes the list
        if (listOfTracks.any { it.downloadStateType == DownloadStateType.DONE }
            && downloadState !is DownloadState.Progress) {
            return listOfTracks
        }

        val result = when (downloadState) {
            is DownloadState.Progress -> {
                // A new download resets every other track to IDLE and clears all selections. The
                // track being downloaded is the only one marked IN_PROGRESS.
                listOfTracks.map { trackState ->
                    AiClippingTrackState(
                        track = trackState.track,
                        isSelected = false,
                        downloadStateType = when {
                            trackState.track.id == downloadState.trackId -> DownloadStateType.IN_PROGRESS
                            else -> DownloadStateType.IDLE
                        },
                    )
                }
            }

            is DownloadState.Success -> {
                // On success, exactly the tracks whose id equals the downloaded id become selected
                // and DONE. All others go back to IDLE.
                listOfTracks.map { trackState ->
                    val isSelected = trackState.track.id == downloadState.trackId
                    AiClippingTrackState(
                        track = trackState.track,
                        isSelected = isSelected,
                        downloadStateType = when {
                            isSelected -> DownloadStateType.DONE
                            else -> DownloadStateType.IDLE
                        },
                    )
                }
            }

            is DownloadState.Error -> {
                // An error clears the selection and the progress mark on every track. The list
                // order and the track objects themselves are kept.
                listOfTracks.map { trackState ->
                    AiClippingTrackState(
                        track = trackState.track,
                        isSelected = false,
                        downloadStateType = DownloadStateType.IDLE,
                    )
                }
            }

            else -> {
                listOfTracks.map { trackState ->
                    AiClippingTrackState(
                        track = trackState.track,
                        isSelected = false,
                        downloadStateType = DownloadStateType.IDLE,
                    )
                }
            }
        }

        // The flow is updated only here, after a state change was actually applied. The early
        // return above never emits.
        autoCutTracksStateFlow.emit(result)

        return result
    }
}
