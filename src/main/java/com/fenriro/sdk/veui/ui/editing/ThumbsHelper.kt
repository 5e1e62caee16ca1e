/*
 * Drives a background thumbnail collector for the editor timeline. setParams or
 * setParamsFillEntireScreen store a ThumbsConfig and call updateByVideoPosition, which starts the
 * collector thread on first use, sends the whole clip list, and then asks loadByPosition for a
 * window of frames around the player position. Results come back through the consumer: metadata
 * goes to thumbParams and bitmaps go to thumbsData. stop shuts the thread down and clears the
 * handler, so the next update starts a fresh thread.
 */
package com.fenriro.sdk.veui.ui.editing

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelUuid
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams.ThumbVideoRequestParams
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams.ThumbsConfig
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageHandler
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.ThumbParams
import kotlin.math.ceil
import kotlin.math.roundToLong
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

internal class ThumbsHelper(
    private val editorConfig: EditorConfig,
    private val context: Context
) {
    companion object {
        private const val TAG = "ThumbHelper"
        private const val THUMBS_PAGE_DURATION_MS = 60_000L
        // how many times thumbnails amount in the current page more than thumbnails amount on the screen
        private const val THUMBS_PAGE_DURATION_MULTIPLIER = 1.5F
    }

    /**
     * Holds the last accepted config and stays null until setParams or setParamsFillEntireScreen
     * runs. While it is null, updateByVideoPosition and loadByPosition do nothing.
     */
    private var config: ThumbsConfig? = null

    // created lazily by createThread
    private var handler: ThumbCollectorHandler? = null

    /**
     * Passes the collector's callbacks to the two public outputs declared below.
     */
    private val consumer = object : VideoThumbsMessageConsumer {

        override fun handleVideoThumbsMeta(result: ThumbCollectorThread.ResultVideoThumbsMeta) {
            SdkLogger.debugInternal(TAG, "handleVideoThumbsMeta = $result")
            _thumbParams.value = Event(result)
        }

        override fun handleThumbnails(data: Map<ParcelUuid, List<Bitmap>>) {
            // With replay 1 and DROP_OLDEST, tryEmit cannot fail here. The newest map replaces the
            // buffered one, and a collector that subscribes later still receives it.
            thumbsData.tryEmit(data)
        }

        override fun handleVideoThumbsCollectionError(e: Throwable) {
            super.handleVideoThumbsCollectionError(e)
        }
    }

    val thumbsData = MutableSharedFlow<Map<ParcelUuid, List<Bitmap>>>(
        extraBufferCapacity = 0,
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Acts as a zoom factor: it multiplies images per screen in the config and divides the screen
     * duration in getThumbsCollectRanges. It changes only when a new config is accepted.
     */
    private var scale: Double = 1.0

    private val _thumbParams = MutableLiveData<Event<ThumbCollectorThread.ResultVideoThumbsMeta>>()
    val thumbParams: LiveData<Event<ThumbCollectorThread.ResultVideoThumbsMeta>> = _thumbParams

    fun setParams(
        recordRanges: List<VideoRecordRange>,
        params: ThumbParams,
        playerPosition: Long,
    ) {
        SdkLogger.debugInternal(TAG, "setParams = $params")
        // The image count uses the scale stored by the previously accepted call, because scale is
        // reassigned only after this config is accepted.
        var config: ThumbsConfig? = with(params) {
            ThumbsConfig(
                imageWidth,
                imageHeight,
                (params.numImagesPerScreen * scale),
                editorConfig.trimmerTimelineOneScreenDurationMs,
                false,
            )
        }

        // An equal config is skipped only while a thread exists. After stop, the same config is
        // sent again so that the new thread receives it.
        if (config == this.config && handler != null) {
            config = null
        }

        if (config != null) {
            scale = params.scale
            this.config = config
            updateByVideoPosition(
                recordRanges = recordRanges,
                playerPosition = playerPosition
            )
        }
    }

    fun setParamsFillEntireScreen(
        video: VideoRecordRange,
        params: ThumbParams,
        playerPosition: Long,
        screenDurationMs: Long
    ) {
        SdkLogger.debugInternal(TAG, "setParamsFillEntireScreen = $params")
        // Follows the same flow as setParams, but takes its screen duration from the caller,
        // leaves the last ThumbsConfig argument at its default, and works on a single clip.
        var config: ThumbsConfig? = with(params) {
            ThumbsConfig(
                imageWidth,
                imageHeight,
                numImagesPerScreen * scale,
                screenDurationMs,
            )
        }

        if (config == this.config && handler != null) {
            config = null
        }

        if (config != null) {
            scale = params.scale
            this.config = config
            updateByVideoPosition(
                recordRanges = listOf(video),
                playerPosition = playerPosition
            )
        }
    }

    fun updateByVideoPosition(
        recordRanges: List<VideoRecordRange>,
        playerPosition: Long,
    ) {
        SdkLogger.debugInternal(TAG, "updateByVideoPosition = $playerPosition")
        // Calls made before any config is set are ignored without a log.
        val curConfig = config ?: return

        // ensure thread started
        createThread(context = context)

        // Each clip is registered with its full source duration; loadByPosition picks the part to
        // collect afterwards.
        val collectParams = recordRanges.map { record ->
            ThumbVideoRequestParams(
                uuid = record.mediaId,
                uri = record.sourceUri,
                videoTimeRangeMs = LongRange(0, record.durationMs),
                rotation = record.rotation
            )
        }
        val params = ThumbRequestParams(
            config = curConfig,
            videoRequestParams = collectParams
        )

        // First frames are requested only if the handler accepted the params; a missing handler
        // counts as not sent.
        val sent = handler?.sendRequestParams(params) ?: false
        if (sent) {
            handler?.sendCollectFirstFrames()
        }

        loadByPosition(
            recordRanges = recordRanges,
            positionMs = playerPosition,
        )
    }

    fun loadByPosition(recordRanges: List<VideoRecordRange>, positionMs: Long) {
        val curConfig = config
        if (curConfig == null) {
            SdkLogger.warning(TAG, "Cannot load thumbs: config is not set!")
            return
        }

        // Produces one range per clip, in that clip's source time, with an empty range for clips
        // outside the window.
        val collectRangesMs = getThumbsCollectRanges(
            positionMs = positionMs,
            config = curConfig,
            videoRanges = recordRanges,
            isForSingleTrimmer = false
        )
        SdkLogger.debugInternal(TAG, "loadByPosition = $collectRangesMs")
        handler?.sendCollectVideoRangeMs(collectRangesMs)
    }

    fun stop() {
        SdkLogger.debugInternal(TAG, "stop")
        // Clearing the handler lets createThread start a new thread and stops setParams from
        // skipping an equal config.
        handler?.sendShutdown()
        // recreate handler after stopping thread
        handler = null
    }

    private fun getThumbsCollectRanges( // Return range in playback terms
        positionMs: Long,
        config: ThumbsConfig,
        videoRanges: List<VideoRecordRange>,
        isForSingleTrimmer: Boolean
    ): List<LongRange> {
        SdkLogger.debugInternal(
            TAG,
            "getThumbsCollectRanges isForSingleTrimmer = $isForSingleTrimmer, positionMs = $positionMs, config = $config"
        )
        // Computes the half-window: the screen duration divided by scale and rounded up, raised to
        // at least one page, then multiplied by 1.5. For example, 10000 ms at scale 1 becomes
        // 60000 * 1.5 = 90000, and at scale 0.1 it becomes 100000 * 1.5 = 150000.
        val rangeMs = (ceil(config.screenDurationMs * (if (!isForSingleTrimmer)
            1.0 / scale else 1.0))
            .toLong()
            .coerceAtLeast(THUMBS_PAGE_DURATION_MS) *
                THUMBS_PAGE_DURATION_MULTIPLIER).roundToLong()

        val start = positionMs - rangeMs
        val end = positionMs + rangeMs

        var globalStart = 0L

        // globalStart adds up playback durations, so each clip covers [globalStart, globalEnd] on
        // the shared timeline. For example, take two 30000 ms clips where the second has
        // playFromMs 5000, and a window of -50000..130000. The second clip crops to 0..30000
        // locally, which maps to 5000..35000 in source time.
        return videoRanges.map { videoRange ->
            val globalEnd = if (isForSingleTrimmer) {
                videoRange.durationMs
            } else {
                globalStart + videoRange.providePlaybackDurationMs()
            }

            val range =
                // if nothing in the range - return empty range
                if (globalEnd < start || globalStart > end)
                    LongRange.EMPTY
                else {
                    // crop by start and end
                    val rangeStart = start.coerceAtLeast(globalStart) - globalStart
                    val rangeEnd = end.coerceAtMost(globalEnd) - globalStart
                    LongRange(
                        start = rangeStart + if (isForSingleTrimmer) 0 else videoRange.playFromMs,
                        endInclusive = rangeEnd + if (isForSingleTrimmer) 0 else videoRange.playFromMs
                    )
                }

            // Advances after the range is computed, in both modes, so the next clip starts where
            // this one ends.
            globalStart += videoRange.providePlaybackDurationMs()

            range
        }
    }

    private fun createThread(context: Context) {
        // Makes repeated calls reuse the existing thread; a new one is started only after stop has
        // cleared the handler.
        if (handler != null) {
            SdkLogger.debugInternal(TAG, "Thumb thread exists!")
            return
        }

        // create new thread
        val consumerImpl = VideoThumbsMessageHandler(consumer)
        handler = ThumbCollectorThread(context, consumerImpl).startAndGetHandler()
    }
}
