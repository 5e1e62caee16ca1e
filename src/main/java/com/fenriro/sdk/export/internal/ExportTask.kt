/*
 * Runs one media export on the calling thread. It builds per-millisecond speed and time tables for
 * each video segment, sets up an offscreen EGL context with an effects drawer, and gathers audio
 * sources from the segments and the music effects. It then renders and encodes the segments one
 * after another. execute holds a reentrant lock for the whole run, so concurrent calls wait their
 * turn and waitForFinish can block until the lock is released. stop may come from another thread:
 * it raises a volatile flag, checked between preparation stages and before each segment, and stops
 * the segment work in progress. The finally block releases GL and encoding resources and clears
 * the stop flag whatever the outcome.
 */
package com.fenriro.sdk.export.internal

import android.content.Context
import android.media.MediaCodecList
import android.media.MediaFormat
import android.net.Uri
import android.opengl.GLES20
import android.os.ParcelUuid
import android.os.SystemClock
import android.util.Size
import android.util.SparseArray
import android.util.SparseLongArray
import com.fenriro.sdk.core.MediaEncodingCompletedListener
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.encoding.AudioEncodeData
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.EglCore
import com.fenriro.sdk.core.gl.OffscreenSurface
import com.fenriro.sdk.core.media.MediaFormatParams
import com.fenriro.sdk.core.media.RecordingParams
import com.fenriro.sdk.core.params.ConsistencyMode
import com.fenriro.sdk.export.data.ExportParams
import com.fenriro.sdk.export.data.ExportProgressListener
import com.fenriro.sdk.export.internal.exceptions.ExportProcessException
import com.fenriro.sdk.export.internal.exceptions.ExportStoppedException
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.ext.TimeUtils
import com.fenriro.sdk.ve.ext.getSpeedPosition
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import com.fenriro.sdk.ve.processing.MediaPositionExtractor
import com.fenriro.sdk.ve.render.GLEffectsDrawer
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.ve.slideshow.FileTextureLoader
import com.fenriro.sdk.ve.slideshow.ScalerBalanced
import java.util.Arrays
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

internal class ExportTask {

    /**
     * Volatile so that a stop() on another thread sees the work that processExport assigned most
     * recently. It is null before the first segment and after stop().
     */
    @Volatile
    private var exportWork: BaseExportWork? = null

    /**
     * Set by stop() and cleared only at the end of execute's finally block. The code polls it
     * instead of interrupting work, so a stop takes effect at the next check or once the current
     * segment's work returns.
     */
    @Volatile
    private var stopIsRequested = false

    /**
     * Held for the whole of execute, so a second execute on another thread blocks until the first
     * has released everything.
     */
    private val lock = ReentrantLock()
    private val lockCondition = lock.newCondition()

    /**
     * The flag is raised before the current work is stopped, so processExport's loop breaks at its
     * next check instead of starting another segment. If this runs between the assignment and the
     * decode call in processExport, the nulled field turns that decode into a no-op.
     */
    fun stop() {
        stopIsRequested = true

        exportWork?.stop()
        exportWork = null
    }

    /**
     * isLocked reports a hold by any thread. When no export is running, the method returns at once
     * without waiting.
     */
    fun waitForFinish() {
        if (lock.isLocked) {
            // The call returns once execute's finally block releases the lock.
            lock.withLock { }
        }
    }

    /**
     * Overload that never keeps the file rotation value: it always passes false for
     * keepFileRotationValue.
     */
    fun execute(
        context: Context,
        progressListener: ExportProgressListener,
        videoDecoderFactory: VideoDecoderFactory,
        maskFactory: IMaskRendererFactory,
        resultFilePath: String,
        params: ExportParams,
        format: MediaFormat?,
        useFallbackDecoder: Boolean
    ) = execute(
        context,
        progressListener,
        videoDecoderFactory,
        maskFactory,
        resultFilePath,
        params,
        format,
        useFallbackDecoder,
        false
    )

    /**
     * Overload for callers without a custom format: it passes null, so execute derives the format
     * from params.
     */
    fun execute(
        context: Context,
        progressListener: ExportProgressListener,
        videoDecoderFactory: VideoDecoderFactory,
        maskFactory: IMaskRendererFactory,
        resultFilePath: String,
        params: ExportParams,
        useFallbackDecoder: Boolean
    ) = execute(
        context,
        progressListener,
        videoDecoderFactory,
        maskFactory,
        resultFilePath,
        params,
        null,
        useFallbackDecoder,
        false
    )

    fun execute(
        context: Context,
        progressListener: ExportProgressListener,
        videoDecoderFactory: VideoDecoderFactory,
        maskFactory: IMaskRendererFactory,
        resultFilePath: String,
        params: ExportParams,
        format: MediaFormat? = null,
        useFallbackDecoder: Boolean,
        keepFileRotationValue: Boolean = false
    ) {
        // Taken outside the try, so the unlock in finally runs only while the lock is held. Timing
        // starts after the lock is taken, so time spent waiting for an earlier export is not
        // counted.
        lock.lock()
        val execStartTime = SystemClock.elapsedRealtimeNanos()

        SdkLogger.debug(TAG, " ======= EXPORT START ======= ")

        val durationHelper = DurationHelper()
        // These start null and are assigned as each stage succeeds. When an exception or a stop
        // aborts the run midway, finally releases only what was actually created.
        var eglCore: EglCore? = null
        var offscreenSurface: OffscreenSurface? = null
        var releaseMaskRenderer: (() -> Unit)? = null
        var effectsDrawer: GLEffectsDrawer? = null
        var encoding: EncodingBundle? = null
        try {
        durationHelper.setVideoRanges(params.videoRangeList.data)

        // Prepare speed data
        val videoSegments = params.videoRangeList.data
        val speedDataArr = SparseArray<FloatArray>()
        val timeDataArr = SparseArray<LongArray>()
        val videoDurationsArr = SparseLongArray()
        // Order is required. allocateSpeedTimeArrays creates a speed slot set to 1.0 and a zero
        // time slot for each playback millisecond. prepareSpeedArray then overwrites the slots
        // covered by speed effects. prepareTimesArray turns those speeds into nanosecond times and
        // per-segment durations, which both the audio setup and processExport read.
        allocateSpeedTimeArrays(videoSegments, speedDataArr, timeDataArr)
        prepareSpeedArray(params.effects.speedStack, speedDataArr)
        prepareTimesArray(videoSegments, speedDataArr, timeDataArr, videoDurationsArr)

        checkIfStopRequested()

        // Prepare GL
        eglCore = EglCore(null, 2)
        // The 64x64 offscreen surface serves to make the EGL context current on this thread before
        // the GL setup calls. The viewport is set from params.size, not from this surface.
        offscreenSurface = OffscreenSurface(eglCore, 64, 64)
        offscreenSurface.makeCurrent()
        initGLDefaults(params.size)
        BnBGLUtils.checkGlError("Prepare GL in Export Thread")

        // Prepare effects drawer
        var sfdMaskRenderer =
            maskFactory.createMaskRenderer(params.size.width, params.size.height, ConsistencyMode.SYNCHRONOUS)
        // Kept as a lambda so that finally can release the renderer, even though the renderer is a
        // local created inside the try.
        releaseMaskRenderer = { sfdMaskRenderer.release() }
        effectsDrawer = GLEffectsDrawer.getEffectsDrawer(
            sfdMaskRenderer,
            durationHelper,
            params.effects.visualStack,
            params.size.width, params.size.height, true
        )

        checkIfStopRequested()

        // Prepare audio source
            val isWYSIWYGResolution = params.resolution == VideoResolution.Original

            // Reads videoDurationsArr, so this call must come after prepareTimesArray.
            val videoAudioSource: List<ExportAudioSource> =
                getVideoAudioSources(context, params, videoSegments, videoDurationsArr)
            videoAudioSource.forEach { audioSource ->
                SdkLogger.debug(
                    TAG,
                    "Audio track = ${audioSource.sourceUri}, volume = ${audioSource.volume}"
                )
            }

            val audioExportParams = getAudioSources(
                params,
                durationHelper
            )
            val audioThreadFactory =
                ExportAudioThreadFactory(
                    context,
                    audioExportParams,
                    videoAudioSource,
                    params.effects.speedStack
                )

            // A single-buffer source for params.extraAudioFile is used only when at least one
            // music or segment audio source exists; with none, Empty is passed.
            val extraAudioFile =
                if (audioExportParams.plus(videoAudioSource).isNotEmpty()) {
                    AudioEncodeData.getSingleBufferSource(params.extraAudioFile)
                } else {
                    AudioEncodeData.Empty
                }

            // A caller-supplied format is used as is. Otherwise maxOf over the segment speeds
            // throws on an empty list, so this path needs at least one segment.
            val fmt = format ?: RecordingParams.prepareExportVideoFormat(
                params.size,
                params.useHevcIfPossible,
                params.videoRangeList.data.maxOf { it.speed }, isWYSIWYGResolution
            )

            // Prepare encoding
            val listOfCodecs = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.toList()

            val mediaFormatParams = MediaFormatParams(fmt, listOfCodecs)

            val resolution = params.resolution
            val size = params.size
            val message =
                "Encoding bundle:\n$resultFilePath; \n${resolution}(${size}); ${mediaFormatParams.getExportCapabilitiesInfoText()}"

            SdkLogger.debug(TAG, message)

            encoding =
                EncodingBundle(
                    resultFilePath,
                    audioThreadFactory,
                    extraAudioFile,
                    eglCore,
                    fmt,
                    params,
                    MediaEncodingCompletedListener { filePath, _, _ ->
                        progressListener.onAudioEncoded(filePath)
                    },
                )

            checkIfStopRequested()

            val start = SystemClock.elapsedRealtimeNanos()

            // Process Export
            processExport(
                context,
                videoDecoderFactory,
                params,
                videoSegments,
                encoding,
                effectsDrawer,
                speedDataArr,
                timeDataArr,
                videoDurationsArr,
                useFallbackDecoder,
                progressListener,
                keepFileRotationValue,
            )
            // A stop raised during the last segment still ends the run with ExportStoppedException
            // here, which skips the total processing log.
            checkIfStopRequested()
            logExecution("Total processing", start)
        } finally {
            // Release order: the encoder first, then the effects drawer and the mask renderer,
            // then the EGL core and the offscreen surface.
            encoding?.finish()
            effectsDrawer?.release()
            releaseMaskRenderer?.invoke()
            eglCore?.release()
            offscreenSurface?.release()

            val resolution = params.resolution
            val size = params.size
            val totalDuration = durationHelper.totalDuration
            val message =
                "Done Video: ${resolution}(${size}); $totalDuration ms; $resultFilePath"
            logExecution(message, execStartTime)
            SdkLogger.debug(TAG, " ======= EXPORT FINISHED ======= ")
            // Cleared here so the next execute does not start with a stop left over from this run.
            stopIsRequested = false
            lockCondition.signalAll()
            lock.unlock()
        }
    }

    /**
     * Called between preparation stages. The thrown exception passes through execute's finally, so
     * resources are released before it reaches the caller.
     */
    private fun checkIfStopRequested() {
        if (stopIsRequested) {
            throw ExportStoppedException()
        }
    }

    private fun processExport(
        context: Context,
        videoDecoderFactory: VideoDecoderFactory,
        params: ExportParams,
        videoSegments: List<VideoRecordRange>,
        encoding: EncodingBundle,
        effectsDrawer: GLEffectsDrawer,
        speedDataArr: SparseArray<FloatArray>,
        timeDataArr: SparseArray<LongArray>,
        videoDurationsArr: SparseLongArray,
        useFallbackDecoder: Boolean,
        progressListener: ExportProgressListener,
        keepFileRotationValue: Boolean
    ) {
        // Overall shift time (in nanoseconds)
        var totalShift: Long = 0
        // One executor is shared by every VideoExportWork in this run and is shut down after the
        // loop. PictureExportWork does not receive it.
        val taskExecutor = Executors.newSingleThreadExecutor()
        // Sum of the segments' playback milliseconds; it is the denominator of the progress
        // percentage.
        var totalTime: Long = 0
        for (vs in videoSegments) {
            totalTime += vs.providePlaybackDurationMs()
        }
        for (i in videoSegments.indices) {
            // Checked before each segment, so once a stop is raised no new segment starts.
            if (stopIsRequested) {
                break
            }
            val videoSegment = videoSegments[i]

            // isVideoFile throws for mime types that are neither video nor picture, which ends the
            // export at that segment, after the earlier segments were processed.
            exportWork = if (isVideoFile(videoSegment.mimeType)) {
                // Work with Video File
                VideoExportWork(
                    context = context,
                    videoDecoderFactory = videoDecoderFactory,
                    params = params,
                    index = i,
                    timeOffsetNs = totalShift,
                    effects = effectsDrawer,
                    encoding = encoding,
                    timesData = timeDataArr[i],
                    speedData = speedDataArr[i],
                    videoRange = videoSegment,
                    useFallbackDecoder = useFallbackDecoder,
                    executor = taskExecutor,
                    keepFileRotationValue = keepFileRotationValue,
                )
            } else { // video frames from picture file
                // Any failure while opening the URI or loading the picture is rethrown as
                // ExportProcessException naming params.fileName.
                try {
                    val fdPicture = context.contentResolver.openFileDescriptor(videoSegment.sourceUri, "r")
                    val textureLoader = FileTextureLoader(fdPicture, params.size)
                    val balancedScaler = ScalerBalanced()
                    PictureExportWork(
                        params,
                        i,
                        totalShift,
                        videoDurationsArr[i],
                        effectsDrawer,
                        encoding,
                        timeDataArr[i],
                        speedDataArr[i],
                        textureLoader,
                        balancedScaler,
                    )
                } catch (e: Exception) {
                    throw ExportProcessException("Error make video from picture on " + params.fileName)
                }
            }

            // Worked progress: with totalTime 10000 ms, earlier segments worth 4000 ms (totalShift
            // converted to ms) and 1000 reported by the current work, the listener gets round(5000
            // / 10000 * 100) = 50.
            exportWork?.decode { progress ->
                val calcPosition = CoreTimeUtils.nano2milli(totalShift) + progress
                val calculatedProgress =
                    ((calcPosition.toFloat() / totalTime.toFloat()) * 100.toFloat()).roundToInt()
                progressListener.onProgressChanged(calculatedProgress)

            }

            // Adds this segment's nanosecond duration from prepareTimesArray; the sum becomes the
            // next segment's timeOffsetNs.
            totalShift += videoDurationsArr[i]
        }

        taskExecutor.shutdown()
    }

    /**
     * Fills presentation times (in nanoseconds) of each segment and stores
     * each segment duration in nanoseconds.
     */
    private fun prepareTimesArray(
        videos: List<VideoRecordRange>,
        speedDataArr: SparseArray<FloatArray>,
        timeDataArr: SparseArray<LongArray>,
        videoDurationsArr: SparseLongArray
    ) {
        var timeUs: Long
        for (index in videos.indices) {
            val timeInfoArray = timeDataArr[index]
            val speedInfoArray = speedDataArr[index]

            timeUs = 0L
            // Slot 0 is read without a size check, so each segment needs at least one millisecond
            // of playback here.
            var currentSpeed = speedInfoArray[0]
            // input values is millis, but required result in nanos
            for (i in 1 until timeInfoArray.size) {
                timeUs += TimeUtils.milli2nanoWithSpeed(1, currentSpeed)
                timeInfoArray[i] = timeUs
                currentSpeed = speedInfoArray[i]
            }

            // Adds the last slot's own duration, so the segment duration covers every slot:
            // d0+d1+d2 in the example above.
            timeUs += TimeUtils.milli2nanoWithSpeed(1, currentSpeed)

            videoDurationsArr.append(index, timeUs)
        }
    }

    /**
     * startWindow and endWindow are segment indices, while startTime and endTime are millisecond
     * slots inside those segments. Effects are applied in list order, so a later effect overwrites
     * slots set by an earlier one.
     */
    private fun prepareSpeedArray(
        speedEffects: List<SpeedTimedEffect>,
        speedDataArr: SparseArray<FloatArray>
    ) {
        speedEffects.forEach {
            val startWindow = it.startWindow
            // Only the end index is clamped, to the last segment, and the end slot is clamped to
            // that segment's length below. startWindow and startTime are used as given.
            val endWindow = it.endWindow.coerceAtMost(speedDataArr.size() - 1)
            val startTime = it.startTime
            val endTime = it.endTime

            // Same-segment example: an effect from slot 200 to slot 5000 in a 3000-slot segment
            // fills slots 200 to 2999.
            if (startWindow == endWindow) {
                val speedValues = speedDataArr[startWindow]
                val endSuspiciousTime = speedValues.size.coerceAtMost(endTime)
                for (instantTime in startTime until endSuspiciousTime) {
                    speedValues[instantTime] = it.speedValue.toFloat()
                }
            } else {
                // Spanning example: with segments of 1000, 2000 and 1500 slots, an effect from
                // segment 0 slot 500 to segment 2 slot 300 fills slots 500 to 999 of segment 0,
                // all of segment 1, and slots 0 to 299 of segment 2.
                val startTimeValues = speedDataArr[startWindow]
                for (instantTime in startTime until startTimeValues.size) {
                    startTimeValues[instantTime] = it.speedValue
                }

                val endSuspiciousTime = speedDataArr[endWindow].size.coerceAtMost(endTime)
                val endTimeValues = speedDataArr[endWindow]
                for (instantTime in 0 until endSuspiciousTime) {
                    endTimeValues[instantTime] = it.speedValue
                }
                for (instantWindow in startWindow + 1 until endWindow) {
                    val speedValues = speedDataArr[instantWindow]
                    for (instantTime in 0 until speedValues.size) {
                        speedValues[instantTime] = it.speedValue
                    }
                }

            }
        }
    }

    /**
     * Prepare audio configuration for Audio Mixers processing.
     */
    private fun getVideoAudioSources(
        context: Context,
        params: ExportParams,
        videoSegments: List<VideoRecordRange>,
        videoDurationsArr: SparseLongArray
    ): List<ExportAudioSource> {
        // totalRangeShiftMs tracks where a segment starts on the speed-adjusted timeline, using
        // durations from prepareTimesArray. totalPlaybackShiftMs tracks raw playback time. Both
        // advance after every segment, even one whose audio could not be read.
        var totalRangeShiftMs: Long = 0
        var totalPlaybackShiftMs: Long = 0
        val result = mutableListOf<ExportAudioSource>()
        videoSegments.forEachIndexed { index, range ->
            val timelineDurationMs =
                CoreTimeUtils.nano2milli(videoDurationsArr[index]).toLong()
            // runCatching turns any failure in reading the source into null, so that segment
            // contributes no audio source instead of failing the export.
            val videoAudio = runCatching {
                val mediaPositionExtractor = MediaPositionExtractor(context, range.sourceUri, false)
                // Worked start: playFromMs 200 and a first sample at 250500 µs give max(200,
                // ceil(250.5)) = 251 ms.
                val startPositionMs =
                    max(
                        range.playFromMs,
                        ceil(mediaPositionExtractor.extractStartPositionMicroSec(Long.MIN_VALUE) / 1000.0).toLong()
                    )
                val endPositionMs =
                    range.playToMs - startPositionMs //total extracted duration without speed
                val playEndPositionMs = min(
                    endPositionMs,
                    mediaPositionExtractor.extractEndPositionMicroSec(Long.MAX_VALUE)
                )
                // The gap between the requested start and the actual start is mapped through the
                // speed stack together with the playback shift. The result is added to the
                // segment's timeline start, placing this audio later by that amount.
                val startEndSource =
                    params.effects.speedStack.getSpeedPosition(startPositionMs - range.playFromMs,
                        totalPlaybackShiftMs)
                mediaPositionExtractor.close()

                ExportAudioSource(
                    range.mediaId,
                    range.sourceUri,
                    startPositionMs, timelineDurationMs,
                    totalRangeShiftMs + startEndSource, playEndPositionMs,
                    volume = params.volumeVideo,
                    fadeEffect = FadeEffect.EMPTY
                )
            }.getOrNull()

            val additionalAudio = runCatching {
                // Only a URI other than Uri.EMPTY yields a source. Such a source gets a new random
                // id on every export.
                if (range.additionalAudioSourceUri != Uri.EMPTY) {
                    val mediaPositionExtractor =
                        MediaPositionExtractor(context, range.additionalAudioSourceUri, false)
                    val startPositionMs =
                        max(
                            range.playFromMs,
                            ceil(mediaPositionExtractor.extractStartPositionMicroSec(Long.MIN_VALUE) / 1000.0).toLong()
                        )
                    val endPositionMs =
                        mediaPositionExtractor.extractEndPositionMicroSec(Long.MAX_VALUE).coerceAtMost(
                            (range.playToMs - startPositionMs)
                        )
                    val startEndSource =
                        params.effects.speedStack.getSpeedPosition(startPositionMs - range.playFromMs,
                            totalPlaybackShiftMs)
                    mediaPositionExtractor.close()

                    val additionalSourceExtractEnd = startEndSource + totalRangeShiftMs

                    ExportAudioSource(
                        ParcelUuid(UUID.randomUUID()),
                        range.additionalAudioSourceUri,
                        startPositionMs, timelineDurationMs,
                        additionalSourceExtractEnd, endPositionMs,
                        volume = range.additionalAudioSourceVolume,
                        fadeEffect = FadeEffect.EMPTY
                    )
                } else {
                    null
                }
            }.getOrNull()

            // Advances after both sources are built, so each segment's audio uses the shifts of
            // the segments before it.
            totalRangeShiftMs += timelineDurationMs
            totalPlaybackShiftMs += range.providePlaybackDurationMs()

            val elements = listOfNotNull(videoAudio, additionalAudio)

            result.addAll(elements)
        }
        return result
    }

    private fun getAudioSources(
        params: ExportParams,
        durationHelper: DurationHelper
    ): List<ExportAudioSource> {
        // Speed-adjusted length of the whole timeline; no music playback may run past it.
        val totalDurationWithSpeed =
            params.effects.speedStack.getSpeedPosition(durationHelper.totalDuration.toLong())

        return params.musicEffects.map { musicEffect ->
            // Start of the effect on the speed-adjusted timeline
            val startTimeToApplyEffect =
                params.effects.speedStack.getSpeedPosition(musicEffect.startOnTimelineMs)
            // Playback is limited by the end of the speed-adjusted timeline
            val maxAvailablePlayBackDuration = min(
                totalDurationWithSpeed,
                startTimeToApplyEffect + musicEffect.normalSpeedEffectDurationMs
            ) - startTimeToApplyEffect

            ExportAudioSource(
                musicEffect.uuid,
                musicEffect.playUri,
                musicEffect.startOnSourceMs,
                maxAvailablePlayBackDuration,
                startTimeToApplyEffect, maxAvailablePlayBackDuration,
                musicEffect.volume,
                musicEffect.fadeEffect
            )
        }
    }

    private fun allocateSpeedTimeArrays(
        videoSegments: List<VideoRecordRange>,
        speedInfoArray: SparseArray<FloatArray>,
        timeInfoArray: SparseArray<LongArray>
    ): Int {
        var totalDuration = 0
        // One speed and time entry per millisecond of playback
        for (index in videoSegments.indices) {
            // Example: segments of 1500 and 800 playback milliseconds get 1500 and 800 slots each,
            // and 2300 is returned.
            val playbackDurationMs = videoSegments[index].providePlaybackDurationMs().toInt()
            totalDuration += playbackDurationMs

            val speedLine = FloatArray(playbackDurationMs)
            Arrays.fill(speedLine, 1.0f)
            speedInfoArray.put(index, speedLine)

            val timeLine = LongArray(playbackDurationMs)
            timeInfoArray.put(index, timeLine)
        }

        return totalDuration
    }

    /**
     * Sets the output-sized viewport and a transparent black clear color, with culling and depth
     * test off. GL_BLEND is disabled first, and setupBlend then runs last, so the final blend
     * state is whatever setupBlend leaves.
     */
    private fun initGLDefaults(videoSize: Size) {
        val x = 0
        val y = 0
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDisable(GLES20.GL_BLEND)
        GLES20.glViewport(x, y, videoSize.width, videoSize.height)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        BnBGLUtils.setupBlend()
    }

    private fun isVideoFile(mimeType: String): Boolean =
        when (SupportedMediaResourceType.findTypeByMimeType(mimeType)) {
            SupportedMediaResourceType.VIDEO -> true
            SupportedMediaResourceType.PICTURE -> false
            else -> throw ExportProcessException("Unknown file mimetype $mimeType")
        }

    /**
     * endTimeNs defaults to the time of the call, so the logged value runs from startTimeNs to the
     * moment of logging.
     */
    private fun logExecution(
        msg: String,
        startTimeNs: Long,
        endTimeNs: Long = SystemClock.elapsedRealtimeNanos()
    ) {
        val timeNs = endTimeNs - startTimeNs
        val timeStr = CoreTimeUtils.formatNsToMs(timeNs)
        val logMsg = "$msg. Execution = $timeStr ms"

        SdkLogger.debug(TAG, logMsg)
    }

    companion object {
        const val TAG = "ExportTask"
    }

}
