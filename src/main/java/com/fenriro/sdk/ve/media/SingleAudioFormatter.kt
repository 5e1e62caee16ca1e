/*
 * Wraps a native audio filter graph that takes PCM buffers with rational timestamps and returns
 * converted buffers through a callback. addSamples and flush push data into the native handle
 * created at construction and map its integer codes to ConvertResult. Each converted buffer
 * arrives in onAudioBufferConverted, which records where that buffer's audio ends and passes it to
 * frameListener. Output buffers stay with the native side until every reference made through the
 * holder is released.
 */
package com.fenriro.sdk.ve.media

import android.os.ParcelUuid
import com.fenriro.sdk.core.domain.Rational
import com.fenriro.sdk.core.media.AudioSamplesHolder
import com.fenriro.sdk.ve.ext.TimeUtils
import com.fenriro.sdk.ve.processing.AudioFrameParams
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

class SingleAudioFormatter(
    val uuid: ParcelUuid,
    private val inFormat: AudioDecoder.Format = AudioDecoder.Format.DEFAULT,
    filterGraph: String,
    waitForNewBuffers: Boolean = false,
    bufferQueue: BufferQueue,
    private val frameListener: (AudioFrameParams) -> Unit
) {
    /**
     * Bytes per interleaved frame: with 2 channels and 2 bytes per sample this is 4, so 4096 bytes
     * hold 1024 samples.
     */
    private val sizePerSample = inFormat.channelCount * TimeUtils.getBytesPerSample(inFormat.format)

    /**
     * Volatile so that threads other than the one running the callback see the end time of the
     * latest converted buffer.
     */
    @Volatile
    var lastProcessedTimestamp = Rational()
        private set
    private val nativeCallback = object : NativeListener {
        override fun onAudioBufferConverted(dataIndex: Int, data: ByteBuffer, presentationTimeSecNum: Long, presentationTimeSecDen: Long, samples: Int) {
            data.rewind()
            // Limits the view to the converted samples: 512 samples at 4 bytes each give a limit
            // of 2048.
            data.limit(samples * sizePerSample)

            val outSamples = OutputSamples(Rational(presentationTimeSecNum, presentationTimeSecDen), data, dataIndex)
            // The end time is the start plus the byte count divided by bytes per second: 2048
            // bytes at 44100 Hz and 4 bytes per frame add 2048/176400 s.
            lastProcessedTimestamp = outSamples.timestampSec.plus(Rational(data.limit().toLong(), inFormat.sampleRate.toLong() * sizePerSample))
            frameListener(AudioFrameParams(uuid, outSamples))
        }
    }
    /**
     * Declared after nativeCallback and sizePerSample, so both are already initialized when the
     * native side is set up and can call back.
     */
    private val nativeHandle = nativeInit(inFormat, filterGraph, waitForNewBuffers, nativeCallback, bufferQueue.nativeHandle)

    fun addSamples(data: AudioSamplesHolder?) : ConvertResult {
        // A null holder, or one whose buffer has zero capacity, is sent as an empty add with
        // timestamp 0/1. Otherwise the sample count is the remaining bytes divided by
        // sizePerSample.
        val code = (data?.let {
            if(it.buffer.capacity() > 0) {
                nativeAdd(nativeHandle, it.buffer, it.buffer.position(), it.buffer.remaining() / sizePerSample, it.timestampSec.num, it.timestampSec.den)
            } else null }) ?: nativeAdd(nativeHandle, null, 0, 0, 0, 1)
        return ConvertResult.from(code)
    }

    fun flush() : ConvertResult = ConvertResult.from(nativeFlush(nativeHandle))
    fun clear() = nativeClear(nativeHandle)

    private external fun nativeInit(format: AudioDecoder.Format, filters: String, waitForNewBuffers: Boolean, callback: NativeListener, queueHandle: Long): Long
    // result codes
    private external fun nativeAdd(handle: Long, inSamples: ByteBuffer?, offset: Int, sampleCount: Int, ptsNum: Long, ptsDen: Long) : Int
    private external fun nativeClear(handle: Long)
    private external fun nativeFlush(handle: Long) : Int
    private external fun nativeReleaseBuffer(handle: Long, dataIndex: Int)

    private interface NativeListener {
        fun onAudioBufferConverted(dataIndex: Int, data: ByteBuffer, presentationTimeSecNum: Long, presentationTimeSecDen: Long, samples: Int)
    }

    private inner class OutputSamples(
        override val timestampSec: Rational,
        override val buffer: ByteBuffer,
        private val dataIndex: Int,
        private val refCount: AtomicInteger = AtomicInteger(1)
    ) : AudioSamplesHolder {
        /**
         * The native buffer is handed back only when the shared counter reaches zero, after every
         * reference has been released.
         */
        override fun release() {
            if(refCount.decrementAndGet() == 0) {
                nativeReleaseBuffer(nativeHandle, dataIndex)
            }
        }

        /**
         * The copy shares dataIndex and the counter but does not increment it, so the copy and its
         * source together account for a single reference.
         */
        override fun createCopy(timestampSec: Rational, buffer: ByteBuffer): OutputSamples {
            return OutputSamples(timestampSec, buffer, dataIndex, refCount)
        }

        override fun createNewReference(): AudioSamplesHolder {
            refCount.incrementAndGet()
            return super.createNewReference()
        }
    }

    enum class ConvertResult {
        SUCCESS,
        RETRY_LATER,
        FAILED,
        FINISHED;

        companion object {
            /**
             * Any code other than the four constants throws IllegalArgumentException.
             */
            fun from(code: Int) = when(code) {
                CODE_SUCCESS -> ConvertResult.SUCCESS
                CODE_RETRY_LATER -> ConvertResult.RETRY_LATER
                CODE_FAILED -> ConvertResult.FAILED
                CODE_FINISH -> ConvertResult.FINISHED
                else -> throw IllegalArgumentException("Not supported type")
            }
        }
    }

    companion object {
        /**
         * Loads the native library when the companion initializes, which happens before the
         * external functions can be reached.
         */
        init {
            System.loadLibrary("native-ve-sdk")
        }
        private const val CODE_FINISH = 0
        private const val CODE_SUCCESS = 1
        private const val CODE_FAILED = 2
        private const val CODE_RETRY_LATER = 3
    }
}
