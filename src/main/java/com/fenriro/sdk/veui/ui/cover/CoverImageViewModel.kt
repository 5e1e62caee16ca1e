/*
 * Drives a cover-picking screen by binding a player from VideoPlayerProvider to a surface and
 * seeking it to a chosen position. It turns either a screenshot of that frame or a validated
 * gallery image into a cover URI, published through videoCoverData. Thumbnails come from a cached
 * collector that is sent params built from the export task's video ranges, and results return
 * through VideoThumbsMessageHandler into the two handle methods. prepare and setThumbParams do
 * nothing until exportTaskParams is set, and releaseResources stops collection and hands the
 * player back to the provider.
 */
package com.fenriro.sdk.veui.ui.cover

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import android.view.SurfaceHolder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.domain.ActionHandler
import com.fenriro.sdk.core.domain.analytics.CoreAnalyticsEvent
import com.fenriro.sdk.core.ext.isNullOrEmpty
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.playback.PlaybackError
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageHandler
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.CoverDataState
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import com.fenriro.sdk.veui.ext.printDebugPretty
import com.fenriro.sdk.veui.ui.EditorBaseViewModel

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class CoverImageViewModel internal constructor(
    private val context: Context,
    val editorConfig: EditorConfig,
    private val sessionHelper: EditorSessionHelper,
    private val exportParamsHolder: ExportParamsHolder,
    private val mediaDataGalleryValidator: MediaDataGalleryValidator,
    private val videoPlayerProvider: VideoPlayerProvider,
    val actionHandler: ActionHandler,
    private val thumbCollectorsCache: ThumbCollectorsCache
) : EditorBaseViewModel(),
    VideoThumbsMessageConsumer {

    companion object {
        const val TAG = "CoverVM"
    }

    /**
     * Uri.EMPTY in uri means no cover image is held, and takeCover and the reset methods test and
     * write it that way.
     */
    data class CoverData(val uri: Uri, val isFromGallery: Boolean = false)

    private val _videoCoverData = MutableLiveData<Event<CoverDataState>>(Event(CoverDataState.Stopped))
    internal val videoCoverData: LiveData<Event<CoverDataState>> = _videoCoverData

    private val _externalPhotoData = MutableLiveData(CoverData(Uri.EMPTY))
    val externalPhotoData: LiveData<CoverData> = _externalPhotoData

    private val _thumbnailsMetaData = MutableLiveData<ThumbCollectorThread.ResultVideoThumbsMeta>()
    val thumbnailsMetaData: LiveData<ThumbCollectorThread.ResultVideoThumbsMeta> = _thumbnailsMetaData

    /**
     * Maps each range's uuid to the offset of its first thumbnail in the flattened list sent by
     * handleThumbnails.
     */
    private var thumbnailsStartIndices: Map<ParcelUuid, Int> = mapOf()
    /**
     * With replay = 1, a late collector still gets the newest list, and DROP_OLDEST lets tryEmit
     * replace a pending list instead of failing.
     */
    private val _thumbnailsBitmapData = MutableSharedFlow<List<Bitmap>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val thumbnailsBitmapData: SharedFlow<List<Bitmap>> = _thumbnailsBitmapData.asSharedFlow()

    private var thumbsCollectorHandler: ThumbCollectorHandler? = null

    var isPhotoFromGallery = false
        private set

    private val thumbsCollectorMessageHandler = VideoThumbsMessageHandler(this)

    private var videoPlayer: VideoPlayer? = null
    /**
     * Kept between player bindings so prepare can seek a newly obtained player back to the last
     * chosen frame; removeExternalPhoto resets it to 0.
     */
    private var currentPositionMs = 0L

    override fun handleVideoThumbsMeta(result: ThumbCollectorThread.ResultVideoThumbsMeta) {
        // Index of the first thumbnail of each range within the flattened thumbnail list
        val sums = result.videoRangesThumbsMeta.dropLast(1).map { it.thumbsCount }.runningReduce { acc, i -> acc + i }
        // Example: counts [3, 2, 4] lose the last count to give [3, 2], running sums [3, 5], and
        // with the leading 0 the offsets [0, 3, 5]. A single range yields just [0], and an empty
        // meta list gives an empty map.
        thumbnailsStartIndices =  
            (listOf(0) + sums).zip(result.videoRangesThumbsMeta.map { it.uuid }) {
                start, uuid -> Pair(uuid, start) 
            }.toMap()

        _thumbnailsMetaData.value = result
    }

    /**
     * Bitmaps are joined in the map's iteration order, so the offsets line up only when that order
     * matches videoRangesThumbsMeta.
     */
    override fun handleThumbnails(data: Map<ParcelUuid, List<Bitmap>>) {
        _thumbnailsBitmapData.tryEmit(data.values.flatten())
    }

    fun onCreate(event: CoreAnalyticsEvent.ScreenOpen) {
        reportEvent(event)
    }

    /**
     * Returns early without a task or when the held player is already prepared, so repeated calls
     * do not rebind effects, ranges and surface. An unprepared player is still stored, so
     * takeCover treats it as present.
     */
    fun prepare(surfaceHolder: SurfaceHolder) {
        SdkLogger.debugInternal(TAG, "prepare")
        val task = exportParamsHolder.exportTaskParams ?: return

        if (videoPlayer?.isPrepared() == true) return

        val effectEntityList = task.effects
        SdkLogger.debugInternal(TAG, "Effects = ${effectEntityList.printDebugPretty()}")

        videoPlayerProvider.getInstance(task.coverFrameSize).also { player ->
            videoPlayer = player
            if (player.isPrepared()) {
                player.enableObjectEffects(true)
                player.setCallback(videoPlayerCallback)
                player.setSurfaceHolder(surfaceHolder)
                player.setEffects(effectEntityList)
                player.setVideoRanges(task.videoRanges.data, 0)

                // Restores the position kept from an earlier setVideoPosition, or 0 on first use.
                setVideoPosition(currentPositionMs)
            } else {
                SdkLogger.warning(TAG, "Player is not initialized")
            }
        }
    }

    fun setVideoPosition(positionMs: Long) {
        currentPositionMs = positionMs

        videoPlayer?.seekTo(positionMs.toInt(), false)
    }

    /**
     * An image already in externalPhotoData, whether from the gallery or an earlier screenshot,
     * wins and is reported as Success at once. Without a player the result is Failed. Otherwise
     * Progress is set and the result arrives later in onScreenshotTaken.
     */
    fun takeCover() {
        val externalPhoto = externalPhotoData.value ?: CoverData(Uri.EMPTY)
        when {
            externalPhoto.uri != Uri.EMPTY -> {
                _videoCoverData.value = Event(CoverDataState.Success(externalPhoto.uri))
                // Reassigning the same value makes observers of externalPhotoData get it again.
                _externalPhotoData.value = externalPhoto
            }
            videoPlayer == null -> _videoCoverData.value = Event(CoverDataState.Failed)
            else -> {
                _videoCoverData.value = Event(CoverDataState.Progress)
                videoPlayer?.takeScreenshot()
            }
        }
    }

    private val videoPlayerCallback = object : VideoPlayer.Callback {
        override fun onVideoPlaybackError(error: PlaybackError) {
            SdkLogger.warning(TAG, "Player error: Error while playing/seeking video or audio. Event = $error")
        }

        // Uses postValue so it can be called off the main thread, and a null save result becomes
        // Uri.EMPTY. The saved URI also goes into externalPhotoData with isFromGallery false, so
        // the next takeCover reuses it without a new screenshot.
        override fun onScreenshotTaken(bmp: Bitmap) {
            val uri = sessionHelper.saveCoverPicture(bmp) ?: Uri.EMPTY
            _externalPhotoData.postValue(CoverData(uri))
            _videoCoverData.postValue(Event(CoverDataState.Success(uri)))
        }
    }

    fun stopCoverProgress() {
        _videoCoverData.value = Event(CoverDataState.Stopped)
    }

    /**
     * Returns true when nothing was chosen and false only when the validator rejects the file. A
     * valid source is copied into the cache directory, and that copy's URI is what gets published.
     */
    fun onExternalPhotoChosen(source: Uri?, contentResolver: ContentResolver): Boolean {
        if (source == null || source.isNullOrEmpty)
            return true
        if (mediaDataGalleryValidator.getValidationResult(source) != MediaValidationResultType.VALID_FILE)
            return false

        isPhotoFromGallery = true
        _externalPhotoData.value = CoverData(
            uri = sessionHelper.saveExternalFile(
                source,
                context.cacheDir,
                contentResolver
            ),
            isFromGallery = true
        )
        return true
    }

    /**
     * Unlike removeExternalPhoto, this always clears the image and the gallery flag.
     */
    fun clearSelectionOfExternalImage() {
        _externalPhotoData.value = CoverData(Uri.EMPTY)
        isPhotoFromGallery = false
    }

    /**
     * Only a screenshot-based cover is cleared, while a gallery pick stays selected. The seek
     * position is reset in both cases.
     */
    fun removeExternalPhoto() {
        if (!isPhotoFromGallery) {
            _externalPhotoData.value = CoverData(Uri.EMPTY)
        }
        currentPositionMs = 0L
    }

    fun setThumbParams(imagesCountPerScreen: Int) {
        val task = exportParamsHolder.exportTaskParams ?: return

        // Stops any earlier collection before a new request is sent to the handler taken from the
        // cache.
        stopVideoThumbsThread()

        val thumbsRequestParams = ThumbRequestParams(
            config = ThumbRequestParams.ThumbsConfig(
                width = 0,
                height = 0,
                numPerScreen = imagesCountPerScreen.toDouble(),
                screenDurationMs = Long.MAX_VALUE,
            ),
            videoRequestParams = task.videoRanges.data.map {
                ThumbRequestParams.ThumbVideoRequestParams(
                    uuid = it.mediaId,
                    uri = it.sourceUri,
                    videoTimeRangeMs = LongRange(it.playFromMs, it.playToMs),
                    rotation = it.rotation
                )
            }
        )
        thumbsCollectorHandler =
            thumbCollectorsCache.getCollectorHandler(TAG, messageHandler = thumbsCollectorMessageHandler)
        // Params are sent before the collect command so collection runs on this request.
        thumbsCollectorHandler?.sendRequestParams(thumbsRequestParams)
        thumbsCollectorHandler?.sendCollectAll()
    }

    /**
     * Thumbnail collection stops first, then the surface is detached before the player goes back
     * to the provider. Nulling the field makes the next prepare ask the provider again.
     */
    fun releaseResources(surfaceHolder: SurfaceHolder) {
        SdkLogger.debug(TAG, "releaseResources")

        stopVideoThumbsThread()

        videoPlayer?.clearSurfaceHolder(surfaceHolder)
        videoPlayer?.let { videoPlayer ->
            videoPlayerProvider.releaseInstance(videoPlayer)
        }
        videoPlayer = null
    }

    private fun stopVideoThumbsThread() {
        thumbsCollectorHandler?.stopCollection()
    }
}
