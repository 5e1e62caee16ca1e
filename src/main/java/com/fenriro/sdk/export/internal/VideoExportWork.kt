/*
 * Exports one video segment: a decoder worker runs on the given executor and hands decoded frames
 * to a blocking queue, while decode() on the calling thread takes them one by one. Each frame is
 * trimmed to the record range and rebased to start at zero, then passed to the base class
 * process(). A frame arrives either as a CPU buffer, which is uploaded into three textures, or as
 * an external surface texture, depending on the output the worker chose. savedDecodedData is set
 * just before process() is called, and drawFrame reads it. Encoding errors and frames past the
 * range end both go through requestStop(), which stops the worker and frees anything still queued.
 */
package com.fenriro.sdk.export.internal

import android.content.Context
import android.opengl.GLES30
import android.os.SystemClock
import android.util.Size
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.GlViewport
import com.fenriro.sdk.export.data.ExportParams
import com.fenriro.sdk.export.internal.exceptions.ExportDecodingException
import com.fenriro.sdk.export.internal.exceptions.ExportEncodingException
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.DecoderOutputBuffer
import com.fenriro.sdk.ve.media.DecoderOutputConfig
import com.fenriro.sdk.ve.media.DecoderOutputSurface
import com.fenriro.sdk.ve.media.MediaGLUtils
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import com.fenriro.sdk.ve.processing.DecodedData
import com.fenriro.sdk.ve.processing.VideoDecoderWorker
import com.fenriro.sdk.ve.render.GLEffectsDrawer
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue

internal class VideoExportWork(
    context: Context,
    videoDecoderFactory: VideoDecoderFactory,
    params: ExportParams,
    index: Int,
    timeOffsetNs: Long,
    effects: GLEffectsDrawer,
    encoding: EncodingBundle,
    timesData: LongArray,
    speedData: FloatArray,
    private val videoRange: VideoRecordRange,
    useFallbackDecoder: Boolean,
    private val executor: Executor,
    private val keepFileRotationValue: Boolean
) : BaseExportWork(
    params, index, timeOffsetNs, effects, encoding,
    timesData, speedData
) {

    /**
     * Created in onInitialized once the worker knows its output type; decode() and requestStop()
     * both use it.
     */
    lateinit var queue: BlockingQueue<DecodedData>

    /**
     * Volatile so that a write from the encoding error path is visible to decode(), which checks
     * it when Finish arrives.
     */
    @Volatile
    private var isFailed = false

    /**
     * Texture names for the three planes of buffer frames; all zeros means they are not created
     * yet.
     */
    private val textures = IntArray(3)

    private lateinit var savedDecodedData: DecodedData

    private val decoderThreadCallback = object : VideoDecoderWorker.Callback {
        override fun onInitialized(selectedOutput: DecoderOutputConfig) {
            // With capacity 1, put() in onDataAvailable blocks the decoder thread until decode()
            // has taken the previous frame.
            val queueCapacity = when(selectedOutput) {
                is DecoderOutputSurface -> 1
                is DecoderOutputBuffer -> Int.MAX_VALUE
            }
            // Surface output keeps a single pending frame, buffer output is unbounded.
            queue = LinkedBlockingQueue(queueCapacity)
        }

        override fun useTextureOutput(): Boolean {
            // Surface texture output is used unless the fallback decoder was requested.
            return !useFallbackDecoder
        }

        override fun onDataAvailable(worker: VideoDecoderWorker, data: DecodedData) {
            // Blocks while the queue is full, which pushes back on the decoder.
            queue.put(data)
        }
    }

    /**
     * Output size comes from the base class viewport, so decoded frames match the export
     * resolution.
     */
    private val decoderWorker = VideoDecoderWorker(
        context,
        videoDecoderFactory,
        { DecoderSurfaceLockImpl() },
        Size(mViewport.width, mViewport.height),
        videoRange,
        decoderThreadCallback,
        keepFileRotationValue,
        null
    )

    override fun drawFrame(
        drawer: GLEffectsDrawer,
        globalTimeSec: Float,
        timeBundle: TimeBundle,
        viewport: GlViewport
    ) {
        // Copied to a local because Kotlin cannot smart cast a mutable property in the when
        // branches.
        val decodedData = savedDecodedData
        when (decodedData) {
            is DecodedData.Buffer -> {
                drawer.drawOnBuffers(
                    globalTimeSec, decodedData.params, textures, decodedData.data, timeBundle, viewport, 0, false
                )
            }
            is DecodedData.Texture -> {
                drawer.drawExternalTexture(
                    globalTimeSec, decodedData.texName, timeBundle, viewport, decodedData.params, 0, false
                )
            }
            else -> {
                SdkLogger.warning("ExportTask", "Unhandled state: drawFrame - $decodedData")
            }
        }
    }

    override fun onEncodingErrorOccurred(exception: Throwable) {
        SdkLogger.warning("ExportTask", "Failed to encode video frame", exception)
        isFailed = true
        requestStop()
    }

    override fun stop() {
        SdkLogger.debug("ExportTask", "VideoExportWork stop")
        requestStop()
    }

    override fun decode(listener: OnProcessedPositionListener) {
        // Decoding runs on the executor while this thread consumes the queue.
        executor.execute(decoderWorker::decode)
        try {
            val time = SystemClock.elapsedRealtimeNanos()
            var frame = false
            // The loop ends only on Finish; Error leaves by throwing.
            while (!frame) {
                when (val data = queue.take()) {
                    is DecodedData.Buffer -> {
                        handleFrameData(data, listener)
                    }
                    is DecodedData.Texture -> {
                        handleSurfaceTexture(data, listener)
                    }
                    is DecodedData.Error -> {
                        clearData()
                        throw ExportDecodingException(data.exception)
                    }
                    is DecodedData.Finish -> {
                        clearData()

                        // A normal finish after an encoding failure is still reported as failed.
                        if (isFailed) {
                            throw ExportEncodingException()
                        }

                        frame = true
                        printDoneMessage(time, SystemClock.elapsedRealtimeNanos())
                    }
                    else -> {
                        SdkLogger.warning("ExportTask", "Unhandled decode data - $data")
                    }
                }
            }
        } finally {
            // Runs on success and on failure, freeing the surface, the SurfaceTexture and the
            // texture that dispose() returns; a null result means there is nothing to free.
            decoderWorker.dispose()?.let { clear ->
                clear.surface.release()
                clear.surfaceTexture.release()
                BnBGLUtils.deleteTextures(clear.texture)
            }
        }
    }

    private fun handleSurfaceTexture(
        decodedData: DecodedData.Texture,
        listener: OnProcessedPositionListener
    ) {
        val surfaceTexture = decodedData.surface
        // Latches the newest frame into the texture before the lock is released, so the decoder
        // can render the next frame without overwriting this one.
        surfaceTexture.updateTexImage()
        decodedData.lock.unlock()

        // Example with playFromMs 2000 and playToMs 5000: a timestamp of 3,500,000,000 ns is kept
        // as video time 1,500,000,000 ns, 1.9 s is skipped, and 5.1 s stops the export.
        val audioTimeNs = surfaceTexture.timestamp
        if (audioTimeNs > CoreTimeUtils.milli2nano(videoRange.playToMs)) {
            SdkLogger.debug("ExportTask", "Request stop from handleSurfaceTexture")
            requestStop()
            return
        }
        if (audioTimeNs < CoreTimeUtils.milli2nano(videoRange.playFromMs)) {
            return
        }

        val videoTimeNs = audioTimeNs - CoreTimeUtils.milli2nano(videoRange.playFromMs)

        savedDecodedData = decodedData
        listener.onProcess(CoreTimeUtils.nano2milli(audioTimeNs))
        process(videoTimeNs)
    }

    private fun handleFrameData(
        decodedData: DecodedData.Buffer,
        listener: OnProcessedPositionListener
    ) {
        // The first buffer frame creates the textures, sized from that frame's params.
        if (textures.all { it == 0 }) {
            initializeTexturesData(decodedData.params)
        }

        MediaGLUtils.updateTexturesData(decodedData.params, textures, decodedData.data)

        // Microseconds to nanoseconds, for example 2,500,000 us becomes 2,500,000,000 ns.
        val audioTimeNs = CoreTimeUtils.micro2nano(decodedData.presentationTimeUs)
        if (audioTimeNs > CoreTimeUtils.milli2nano(videoRange.playToMs)) {
            SdkLogger.debug("ExportTask", "Request stop from handleFrameData")
            requestStop()
            return
        }
        if (audioTimeNs < CoreTimeUtils.milli2nano(videoRange.playFromMs)) {
            // Skipped frames still hand their buffer back so the decoder can reuse it.
            decoderWorker.releaseBuffer(decodedData.dataIndex)
            return
        }

        val videoTimeNs = audioTimeNs - CoreTimeUtils.milli2nano(videoRange.playFromMs)

        savedDecodedData = decodedData
        listener.onProcess(CoreTimeUtils.nano2milli(audioTimeNs))
        process(videoTimeNs)
        // Released only after process(), so the buffer data stays valid while it is drawn.
        decoderWorker.releaseBuffer(decodedData.dataIndex)
    }

    private fun requestStop() {
        SdkLogger.debug("ExportTask", "requestStop")
        decoderWorker.requestStop()
        // Draining unblocks the decoder: texture frames are unlocked and buffers are returned.
        // Error and Finish are put back so the decode loop still receives them.
        val list = mutableListOf<DecodedData>()
        queue.drainTo(list)
        for (data in list) {
            when (data) {
                is DecodedData.Texture -> data.lock.unlock()
                is DecodedData.Buffer -> decoderWorker.releaseBuffer(data.dataIndex)
                else -> queue.put(data)
            }
        }
    }

    private fun initializeTexturesData(params: DecodeParams) {
        BnBGLUtils.makeYUVTextures(textures)
        MediaGLUtils.createTextureStorage(params, textures)
    }

    private fun clearData() {
        // Deletes the three YUV plane textures on Error or Finish.
        GLES30.glDeleteTextures(textures.size, textures, 0)
        BnBGLUtils.checkGlErrorNoException("Clear YUV Textures")
    }

    private fun printDoneMessage(startTimeNs: Long, endTimeNs: Long) {
        val vfTime = when {
            // Average time per frame; with zero frames the division is skipped and 0 is reported.
            mFrameNumber > 0 -> CoreTimeUtils.formatNsToMs((endTimeNs - startTimeNs) / mFrameNumber.toLong())
            else -> 0
        }
        val elapsedTimeMS = CoreTimeUtils.formatNsToMs(endTimeNs - startTimeNs)
        SdkLogger.debug("ExportTask", "Video processing stats: num frames = " +
            "$mFrameNumber, AVG speed = $vfTime ms. Time = $elapsedTimeMS")
    }
}
