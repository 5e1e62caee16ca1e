/*
 * Works out how many thumbnails each requested video range needs at the configured screen scale,
 * keeps a bitmap list per video, and drives worker collectors to fill it. setRequestParams has to
 * run first: it stores the meta, resizes the bitmap lists, sends the meta, creates the workers
 * once and hands them the paired per-video params; until then both collection calls return at
 * once. collectFirstFrames and collectVideoRangeMs try workers in list order until one succeeds,
 * sending an error only when all fail. Workers report each bitmap through workerCallback, which
 * writes into the shared map and sends the whole map.
 */
package com.fenriro.sdk.ve.thumbs

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelUuid
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.containedIn
import com.fenriro.sdk.core.threads.BaseWorkThread
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.ranges.IntRange
import kotlin.ranges.LongRange

internal const val LOG_TAG_THUMB = "Thumb"

class ThumbCollectorThread(
    private val context: Context,
    private val sender: VideoThumbsMessageSender
) : BaseWorkThread<ThumbCollectorHandler>(TAG) {

    /**
     * Layout of thumbnails over all requested ranges; totalThumbsCount is the sum of the per-range
     * counts and durationScreenScaleMicroSec is the length mapped to one screen.
     */
    data class ResultVideoThumbsMeta(
        val totalDurationMicroSec: Long,
        val totalThumbsCount: Int,
        /**
         * Individual thumbnails metadata for each source video.
         */
        val videoRangesThumbsMeta: List<SingleVideoRangeThumbsMeta>,
        val durationScreenScaleMicroSec: Long
    ) {
        /**
         * One range's slots; lastThumbRemainderPart is the share of a full slot the final thumb
         * covers, above 0 and at most 1.0.
         */
        data class SingleVideoRangeThumbsMeta(
            val uuid: ParcelUuid,
            val startOnSourceMicroSec: Long,
            val durationMicroSec: Long,
            val thumbsCount: Int,
            val rotation: Rotation,
            val lastThumbRemainderPart: Double
        )
    }

    companion object {
        private const val TAG = "ThumbCollectorThread"

        /**
         * Loads the native library once, when the class is first initialized, before any instance
         * exists.
         */
        init {
            System.loadLibrary("native-ve-sdk")
        }
    }

    @Volatile
    private var thumbRequestParams: ThumbRequestParams? = null

    /**
     * Null until setRequestParams runs and again after postRunClear; both collection calls return
     * early while it is null.
     */
    private var calculatedMeta: ResultVideoThumbsMeta? = null
    private var workers: List<ThumbCollectorWorker> = emptyList()

    // Map of video id to its list of thumbnails
    private var collectedThumbnails: LinkedHashMap<ParcelUuid, MutableList<Bitmap?>> =
        linkedMapOf()
    /**
     * Last index ranges requested; an identical request is skipped, and stopCollection clears it
     * so the same ranges can be requested again.
     */
    private var previousCollectedIndices: List<IntRange> = emptyList() // to not collect same twice

    /**
     * While true, stopCollection does nothing, so the first-frame pass cannot be stopped midway.
     */
    private var isFirstFrameCollectionInProgress = false
    /**
     * Checked between workers in collectVideoRangeMs and reset at the start of each such call.
     */
    @Volatile
    private var stopRequested = false

    override fun constructHandler() = ThumbCollectorHandler(this)

    /**
     * Workers are destroyed and the meta dropped, but collected bitmaps and
     * previousCollectedIndices are kept.
     */
    override fun postRunClear() {
        SdkLogger.debug(TAG, "postRunClear")
        workers.forEach {
            it.destroy()
        }
        workers = emptyList()
        calculatedMeta = null
    }

    override fun interrupt() {
        stopCollection()
        sender.dispose()
        super.interrupt()
    }

    /**
     * @return true if new value differs from the currently stored value.
     */
    internal fun shouldUpdateParams(params: ThumbRequestParams) = params != thumbRequestParams

    /**
     * The meta is computed and stored before the workers get params, so callbacks and later
     * collection calls see the new slot counts.
     */
    internal fun setRequestParams(params: ThumbRequestParams) {
        thumbRequestParams = params

        val meta = calculateMeta(params)
        calculatedMeta = meta
        updateThumbnailsList(meta)
        sender.sendVideoThumbsMeta(meta)

        SdkLogger.debug(TAG, "setRequestParams = $meta")

        if (workers.isEmpty()) {
            workers = createThumbWorkers()
        }
        // Pair each requested video with its thumbs meta
        val paramsMeta = params.videoRequestParams
            .zip(meta.videoRangesThumbsMeta)
            .map { (param, rangeMeta) ->
                ThumbSingleVideoParams(rangeMeta, param)
            }

        workers.forEach {
            it.setParams(params.config, paramsMeta)
        }
    }

    internal fun stopCollection() {
        if (!isFirstFrameCollectionInProgress) {
            SdkLogger.debug(TAG, "stopCollection")

            stopRequested = true
            previousCollectedIndices = emptyList()
            workers.forEach {
                it.stop()
            }
        }
    }

    internal fun collectFirstFrames() {
        SdkLogger.debugInternal(TAG, "Collect first frames")

        // Set before the loop so stopCollection is ignored until this pass ends.
        isFirstFrameCollectionInProgress = true
        // Collect first frames
        val failedCollectionCount = workers
            .takeWhile {
                // takeWhile stops at the first worker that succeeds or when the thread is
                // interrupted, so the count is the number of workers that failed before that
                // point.
                !isInterrupted() && !it.collectFirstFrames()
            }
            .count()

        // An error is sent only when every worker failed; an interrupt cuts the count short and
        // sends none.
        if (failedCollectionCount == workers.size) {
            sender.sendError(IOException("Cannot collect part of thumbs"))
        }
        isFirstFrameCollectionInProgress = false

        SdkLogger.debugInternal(TAG, "First frames collected, failed: $failedCollectionCount")
    }

    internal fun collectAll() {
        val resultMeta = calculatedMeta ?: return

        val collectionRanges = resultMeta.videoRangesThumbsMeta
            .map { LongRange(0L, it.durationMicroSec) }

        collectVideoRangeMs(collectionRanges)
    }

    /**
     * Starts thumbnails collection for the given ranges. Thumbnails will be sent with
     * corresponding message when ready.
     * @param rangesMs time ranges for which to collect thumbnails
     */
    internal fun collectVideoRangeMs(rangesMs: List<LongRange>) {
        stopRequested = false
        isFirstFrameCollectionInProgress = false

        val resultMeta = calculatedMeta ?: return

        val newIndicesToCollect = getThumbsIndicesFromTime(resultMeta, rangesMs)

        // Index ranges identical to the previous call are skipped without touching the workers.
        if (previousCollectedIndices != newIndicesToCollect) {
            previousCollectedIndices = newIndicesToCollect

            SdkLogger.debugInternal(TAG, "Collect indices = $newIndicesToCollect")

            val failedCollectionCount = workers
                .takeWhile {
                    // Same first-success rule as collectFirstFrames, also ending early once
                    // stopRequested is set.
                    !stopRequested && !isInterrupted() && !it.collect(newIndicesToCollect)
                }
                .count()
            if (failedCollectionCount == workers.size) {
                sender.sendError(IOException("Cannot collect part of thumbs"))
            }
            SdkLogger.debugInternal(TAG, "Collected, failed: $failedCollectionCount")
        }
    }

    /**
     * Only one worker exists, so its single failure is enough for the error in the collection
     * calls.
     */
    private fun createThumbWorkers(): List<ThumbCollectorWorker> {
        return listOf(
            FFmpegThumbCollector(context, workerCallback)
        )
    }

    /**
     * Example with screenDurationMs 10000, numPerScreen 10 and one range of 0..4500 ms: with
     * fillEntireScreen the scale is the shorter 4,500,000 µs, each thumb spans 450,000 µs, giving
     * 10 thumbs and remainder 1.0; without it each spans 1,000,000 µs, giving 5 thumbs and
     * remainder 0.5.
     */
    private fun calculateMeta(params: ThumbRequestParams): ResultVideoThumbsMeta {
        val config = params.config
        val requestedVideoParams = params.videoRequestParams

        // All videos combined duration in microseconds
        val totalDuration = requestedVideoParams
            .sumOf {
                TimeUnit.MILLISECONDS.toMicros(it.videoTimeRangeMs.last - it.videoTimeRangeMs.first)
            }
        // Expected video duration for screen scaling
        val screenDuration = TimeUnit.MILLISECONDS.toMicros(config.screenDurationMs)
        // Final impacting screen duration. Can occupy whole screen or just it's part.
        val durationScreenScaleMicro = if (config.fillEntireScreen) {
            // Pick minimum to fill whole screen.
            minOf(totalDuration, screenDuration)
        } else {
            // Use only it's part of full screen.
            screenDuration
        }

        // How much microseconds one thumb should represent.
        val timeInMicroSecondsBetweenThumbs =
            durationScreenScaleMicro / config.numPerScreen.toDouble()

        SdkLogger.debugInternal(TAG, "calculateMeta params = $params")

        val videoRangesThumbsMeta = requestedVideoParams
            .map { requestedVideoParams ->
                val durationMicroSec = TimeUnit.MILLISECONDS.toMicros(
                    requestedVideoParams.videoTimeRangeMs.last - requestedVideoParams.videoTimeRangeMs.first
                )
                // Fractional number of slots; a zero-length range gives 0.0, so it gets no thumbs
                // and remainder 1.0.
                val thumbsCountInclusive =
                    durationMicroSec / timeInMicroSecondsBetweenThumbs
                // Last thumb can represent whole duration (full 1.0) or it's portion
                val rem = if (thumbsCountInclusive % 1 == 0.0) 1.0 else thumbsCountInclusive % 1
                ResultVideoThumbsMeta.SingleVideoRangeThumbsMeta(
                    uuid = requestedVideoParams.uuid,
                    startOnSourceMicroSec = TimeUnit.MILLISECONDS.toMicros(requestedVideoParams.videoTimeRangeMs.first),
                    durationMicroSec = durationMicroSec,
                    thumbsCount = ceil(thumbsCountInclusive).toInt(),
                    rotation = requestedVideoParams.rotation,
                    lastThumbRemainderPart = rem
                )
            }

        return ResultVideoThumbsMeta(
            totalDuration,
            videoRangesThumbsMeta.sumOf { it.thumbsCount },
            videoRangesThumbsMeta,
            durationScreenScaleMicro
        )
    }

    /**
     * Rebuilds the map in request order with one list per uuid sized to thumbsCount; bitmaps at
     * indices that still exist are reused, new slots start null, and a repeated uuid keeps only
     * its last list.
     */
    private fun updateThumbnailsList(meta: ResultVideoThumbsMeta) {
        // Preserve previously loaded thumbs
        collectedThumbnails = meta.videoRangesThumbsMeta.map {
            val oldList = collectedThumbnails[it.uuid]
            it.uuid to MutableList<Bitmap?>(it.thumbsCount) { index ->
                oldList?.getOrNull(index)
            }
        }.toMap(LinkedHashMap())
    }

    /**
     * Converts temporal ranges to thumbnails indices within corresponding its video range.
     */
    private fun getThumbsIndicesFromTime(
        meta: ResultVideoThumbsMeta,
        rangesMs: List<LongRange>
    ): List<IntRange> {
        val videoRangesMeta = meta.videoRangesThumbsMeta

        // A count mismatch returns an empty list, which collectVideoRangeMs then compares with
        // previousCollectedIndices like any other request.
        if (videoRangesMeta.size != rangesMs.size) {
            return emptyList()
        }

        return videoRangesMeta.zip(rangesMs).map { (videoMeta, rangeMsFromCaller) ->
            val durationMsWouldBe = TimeUnit.MICROSECONDS.toMillis(videoMeta.durationMicroSec)
            val limitedTimeStartToEndMs = rangeMsFromCaller.containedIn(0..durationMsWouldBe)

            val collectFirstThumbs = limitedTimeStartToEndMs.isEmpty()
            // A range that limits to nothing yields IntRange.EMPTY for that video, keeping one
            // entry per video.
            if (collectFirstThumbs) {
                IntRange.EMPTY
            } else {
                // Ranges are in ms, so the slot width is the video length in ms divided by the
                // thumb count, with the last thumb counted by its covered part: 10000ms over 4
                // thumbs gives 2500ms, and range 3000..7600 maps to indices 1..3.
                val avgTimeBetweenThumbsMs =
                    durationMsWouldBe.toDouble() /
                        (videoMeta.thumbsCount - 1 + videoMeta.lastThumbRemainderPart)
                // Start and end both use floor, so a range touching a slot anywhere includes that
                // slot.
                limitedTimeStartToEndMs.run {
                    val thumbsIndexStart =
                        floor(
                            first.toDouble() / avgTimeBetweenThumbsMs
                        ).toInt()
                    val thumbsIndexEnd = floor(
                        last.toDouble() / avgTimeBetweenThumbsMs
                    ).toInt()
                    thumbsIndexStart..thumbsIndexEnd
                }
            }
        }
    }

    /**
     * Held in a field so the worker built later by createThumbWorkers gets this one instance,
     * which forwards to the private handler.
     */
    private val workerCallback = object : ThumbCollectorWorkerCallback {
        override fun handleThumbnailResult(uuid: ParcelUuid, index: Int, bitmap: Bitmap?) {
            SdkLogger.debugInternal(TAG, "handleThumbnailResult $index = $uuid")
            this@ThumbCollectorThread.handleThumbnailResult(uuid, index, bitmap)
        }
    }

    private fun handleThumbnailResult(uuid: ParcelUuid, index: Int, bitmap: Bitmap?) {
        if (isInterrupted()) return

        // getValue throws if the uuid is no longer in the map, such as after a later
        // setRequestParams removed it.
        val bitmaps = collectedThumbnails.getValue(uuid)
        // We don't want to loose old bitmap, because new one can be null
        if (!(index == 0 && bitmap == null)) {
            bitmaps[index] = bitmap
        }
        // The whole map is sent after every result, not just the changed bitmap.
        sender.sendThumbnails(collectedThumbnails)
    }
}
