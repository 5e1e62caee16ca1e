/*
 * Wraps one video decoder for a single recorded range and turns its output into DecodedData events
 * sent through Callback. At construction it asks the callback whether to decode into a GL external
 * texture or into byte buffers. It builds that output, creates the decoder with a format listener,
 * and seeks to the range's start. decode() runs play() and, once play() returns, reports Finish or
 * Error. seekTo, requestStop, releaseBuffer and updateVideoRange act on the same decoder, and the
 * volatile fields they write are read from other threads. dispose() detaches the texture listener,
 * unlocks the surface lock, clears the decoder and hands the texture resources back to the caller.
 */
package com.fenriro.sdk.ve.processing

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Handler
import android.util.Size
import android.view.Surface
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.DecoderOutputBuffer
import com.fenriro.sdk.ve.media.DecoderOutputConfig
import com.fenriro.sdk.ve.media.DecoderOutputSurface
import com.fenriro.sdk.ve.media.MediaDecoder
import com.fenriro.sdk.ve.media.VideoDecoder
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger
import kotlin.ranges.LongRange

internal class VideoDecoderWorker(
    context: Context,
    videoDecoderFactory: VideoDecoderFactory,
    private val surfaceLockFactory: () -> DecoderOutputSurface.SurfaceOutputLock,
    drawSize: Size,
    videoRange: VideoRecordRange,
    val callback: Callback,
    private val keepFileRotationValue: Boolean,
    drawThreadHandler: Handler?
) {

    /**
     * Receives every decoder event; for texture output, onDataAvailable runs on whatever thread
     * SurfaceTexture uses for its frame listener, which is drawThreadHandler's thread when one is
     * given.
     */
    interface Callback {

        fun onInitialized(
            selectedOutput: DecoderOutputConfig
        ) = Unit

        fun onDataAvailable(worker: VideoDecoderWorker, data: DecodedData)

        fun useTextureOutput(): Boolean
    }

    /**
     * Drawn from the shared counter, so each instance has its own id; equals and hashCode use only
     * this value.
     */
    val id = idGenerator.incrementAndGet()
    private val videoDecoder: VideoDecoder
    /**
     * Assigned only when the decoder reports its format, so code that runs earlier must check
     * isInitialized first.
     */
    private lateinit var decodeParams: DecodeParams

    @Volatile
    var videoRange: VideoRecordRange = videoRange
        private set

    @Volatile
    var videoRangeTimestampsUs: LongRange = LongRange.EMPTY
        private set

    @Volatile
    var latestSeekPositionUs: Long = 0L
        private set

    /**
     * Non-null only after texture output was chosen; dispose takes it and resets it, so a second
     * dispose returns null and unlocks nothing.
     */
    private var resourcesToClear: ResourcesToClear? = null

    @Volatile
    var isStopRequested: Boolean = false
        private set

    init {
        // The callback learns the chosen output here, while videoDecoder is still unassigned.
        val preferableDecoderOutput = getPreferableDecoderOutput(drawThreadHandler)
        callback.onInitialized(preferableDecoderOutput)
        SdkLogger.debug(TAG, "Select output: $preferableDecoderOutput")
        videoDecoder = videoDecoderFactory.getVideoDecoder(
            context,
            videoRange.sourceUri,
            preferableDecoderOutput,
            object : VideoDecoder.FormatListener {
                override fun requestDrawParams(): VideoDecoder.FormatListener.FormatDrawParams {
                    return VideoDecoder.FormatListener.FormatDrawParams(
                        drawParams = videoRange.drawParams,
                        drawSize = drawSize
                    )
                }

                override fun onVideoFormatLoaded(params: DecodeParams) {
                    decodeParams = params
                    // With keepFileRotationValue true the angle from the file's metadata is used,
                    // otherwise the range's own rotation; updateVideoRange repeats the same
                    // choice.
                    params.applyExternalRotate(
                        (if (keepFileRotationValue) videoRange.fileMetaRotation else videoRange.rotation).angle
                    )
                    params.setDrawParams(videoRange.drawParams)
                }

                override fun onMetaReceived(rangeUs: LongRange, frameRate: Int) {
                    videoRangeTimestampsUs = rangeUs
                }

                override fun onSeekPerformed(ptsUs: Long) {
                    callback.onDataAvailable(this@VideoDecoderWorker, DecodedData.SeekPerformed(ptsUs))
                }

            }
        )

        // The range start is converted from milliseconds to the microseconds the decoder seeks in.
        videoDecoder.seekTo(CoreTimeUtils.milli2micro(videoRange.playFromMs.toLong()))
    }

    fun decode() {
        // Reset at each run so a stop requested before an earlier run does not carry over.
        isStopRequested = false
        SdkLogger.debug(TAG, "Start decoding $id")
        val status = videoDecoder.play()
        SdkLogger.debug(TAG, "Finish decoding $id - $status")
        // Any status other than FINISHED is reported as an Error carrying a generic IOException.
        val data = when (status) {
            MediaDecoder.PlayResult.FINISHED -> DecodedData.Finish
            else -> DecodedData.Error(IOException("Cant decode"))
        }
        callback.onDataAvailable(worker = this, data = data)
    }

    fun updateVideoRange(newRange: VideoRecordRange) {
        videoRange = newRange
        // A range update can arrive before the format is known; in that case only videoRange
        // changes, and onVideoFormatLoaded applies the new values later.
        if (::decodeParams.isInitialized) {
            decodeParams.applyExternalRotate(
                (if (keepFileRotationValue) videoRange.fileMetaRotation else videoRange.rotation).angle
            )
            decodeParams.setDrawParams(videoRange.drawParams)
        }
    }

    fun seekTo(frameUs: Long) {
        videoDecoder.seekTo(frameUs)
        // Recorded only after the decoder call returns.
        latestSeekPositionUs = frameUs
    }

    /**
     * Hands a buffer index back to the decoder, such as the dataIndex delivered in
     * DecodedData.Buffer.
     */
    fun releaseBuffer(index: Int) {
        videoDecoder.releaseBuffer(index)
    }

    fun requestStop() {
        SdkLogger.debug(TAG, "Stop requested $id")
        // The flag is set before the decoder is told, so readers polling isStopRequested see the
        // stop right away.
        isStopRequested = true
        videoDecoder.requestStop()
    }

    fun dispose(): ResourcesToClear? {
        SdkLogger.debug(TAG, "Dispose $id")
        val resourcesToClear = resourcesToClear
        this.resourcesToClear = null

        // The listener is detached before unlocking, so a late frame cannot reach the callback
        // after disposal.
        resourcesToClear?.surfaceTexture?.setOnFrameAvailableListener(null)
        resourcesToClear?.surfaceLock?.unlock()

        videoDecoder.clear()

        // The caller is left to release the texture, SurfaceTexture and Surface.
        return resourcesToClear
    }

    private fun getPreferableDecoderOutput(drawThreadHandler: Handler?): DecoderOutputConfig {
        return if (callback.useTextureOutput()) {
            selectDecoderSurfaceOutput(drawThreadHandler)
        } else {
            selectDecoderBufferOutput()
        }
    }

    private fun selectDecoderSurfaceOutput(drawThreadHandler: Handler?): DecoderOutputSurface {
        // The decoder renders into a Surface built over a SurfaceTexture, which is bound to this
        // external texture.
        val textureId = BnBGLUtils.createExternalTextureObject()
        val surfaceTexture = SurfaceTexture(textureId)
        val surfaceLock = surfaceLockFactory.invoke()
        val timestampsRetriever = DecoderOutputSurface.TimestampRetriever()

        surfaceTexture.setOnFrameAvailableListener(
            { st ->
                if (drawThreadHandler != null) {
                    st.updateTexImage()
                }
                // Read from the retriever handed to DecoderOutputSurface, which supplies the
                // frame's presentation time.
                val timestampUs = timestampsRetriever.latestFrameTimestampUs
                callback.onDataAvailable(
                    worker = this,
                    data = DecodedData.Texture(
                        texName = textureId,
                        surface = st,
                        lock = surfaceLock,
                        presentationTimeUs = timestampUs,
                        params = decodeParams
                    )
                )
                // Called only after the callback has returned for this frame.
                surfaceLock.onFrameReceived()
            },
            drawThreadHandler
        )

        val newSurface = Surface(surfaceTexture)
        resourcesToClear = ResourcesToClear(
            texture = textureId,
            surfaceTexture = surfaceTexture,
            surfaceLock = surfaceLock,
            surface = newSurface
        )

        return DecoderOutputSurface(newSurface, surfaceLock, timestampsRetriever)
    }

    private fun selectDecoderBufferOutput(): DecoderOutputBuffer {
        // Each decoded buffer is forwarded as is; the index must later come back through
        // releaseBuffer.
        return DecoderOutputBuffer(object : DecoderOutputBuffer.FrameListener {
            override fun onVideoBufferDecoded(
                params: DecodeParams,
                dataIndex: Int,
                data: ByteBuffer,
                presentationTimeUs: Long,
                flags: Int
            ) {
                callback.onDataAvailable(
                    this@VideoDecoderWorker,
                    DecodedData.Buffer(
                        params = params,
                        dataIndex = dataIndex,
                        data = data,
                        presentationTimeUs = presentationTimeUs,
                        flags = flags
                    )
                )
            }
        })
    }

    /**
     * Equality follows the id alone, so two workers are equal only when they are the same
     * instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VideoDecoderWorker

        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "DecoderWorker(id=$id)"
    }

    /**
     * Texture output objects that dispose returns for the caller to free.
     */
    data class ResourcesToClear(
        val texture: Int,
        val surfaceTexture: SurfaceTexture,
        val surfaceLock: DecoderOutputSurface.SurfaceOutputLock,
        val surface: Surface
    )

    companion object {
        private const val TAG = "VideoDecoderWorker"
    }
}

/**
 * Shared by all workers in the process, so ids are unique and start at 1.
 */
internal val idGenerator = AtomicInteger(0)
