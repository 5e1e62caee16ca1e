/*
 * Drives decoding of one audio source. Each decode() call runs the first decoder's play(). Decoded
 * buffers arrive through the frame listener and go to onFrameAvailable as reference-counted
 * FrameData. Each change of play result other than PAUSED is announced by an empty holder stamped
 * with the end time of the newest buffer. A buffer goes back to the decoder once every reference
 * to it is released, and after requestStop or release, decode() reports FINISHED.
 */
package com.fenriro.sdk.ve.processing

import android.content.Context
import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.domain.Rational
import com.fenriro.sdk.core.media.AudioSamplesHolder
import com.fenriro.sdk.core.media.SimpleAudioSamplesHolder
import com.fenriro.sdk.ve.ext.TimeUtils
import com.fenriro.sdk.ve.media.AudioDecodeWorkDecodersProvider
import com.fenriro.sdk.ve.media.AudioDecoder
import com.fenriro.sdk.ve.media.BufferQueue
import com.fenriro.sdk.ve.media.MediaDecoder
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class AudioDecodeWorker(
    context: Context,
    val uuid: ParcelUuid,
    val sourceUri: Uri,
    outputFormat: AudioDecoder.Format,
    decodersProvider: AudioDecodeWorkDecodersProvider,
    private val onFrameAvailable: (AudioFrameParams) -> Unit
) {
    /**
     * Bytes per sample of the output format; together with the channel count it sizes each
     * forwarded buffer.
     */
    private val sampleSize: Int = TimeUtils.getBytesPerSample(outputFormat.format)

    @Volatile
    var availableBuffers = 0
        private set
    @Volatile
    private var bufferQueueCallback: BufferQueue.Callback? = null

    /**
     * Once true it never resets; later buffers are released at once and decode() reports FINISHED.
     */
    @Volatile
    var isStopRequested = false
        private set

    /**
     * Result of the previous decode(); null at start and after seekTo, so the next non-PAUSED
     * result always emits a state-change holder.
     */
    @Volatile
    private var lastDecodeResult: MediaDecoder.PlayResult? = null

    @Volatile
    private var latestFramePtsSec = Rational()

    private val decoders: List<AudioDecoder>

    init {
        val frameListener: AudioDecoder.FrameListener = object : AudioDecoder.FrameListener {
            override fun onAudioBufferDecoded(
                format: AudioDecoder.Format,
                dataIndex: Int,
                data: ByteBuffer,
                presentationTimeSec: Rational,
                samples: Int
            ) {
                // Empty buffers, and any that arrive after a stop, go straight back to the decoder
                // and are never forwarded.
                if (samples == 0 || isStopRequested) {
                    getCurrentDecoder().releaseBuffer(dataIndex)
                    return
                }

                data.rewind()
                // Limits the view to bytes that hold samples, e.g. 1024 samples × 2 channels × 2
                // bytes gives 4096.
                data.limit(samples * format.channelCount * sampleSize)

                // The end timestamp is the start plus the buffer's duration: samples divided by
                // sample rate, so the next state-change holder carries it.
                latestFramePtsSec =
                    presentationTimeSec + Rational(samples.toLong(), format.sampleRate.toLong())

                // The holder starts with one reference; the consumer's release() returns dataIndex
                // to the decoder.
                val frameData = FrameData(presentationTimeSec, data, dataIndex)
                onFrameAvailable.invoke(
                    AudioFrameParams(
                        uuid = uuid,
                        data = frameData
                    )
                )
            }

            // Stores the free count and passes it on to the queue callback when one is set.
            override fun onBufferQueueStatusUpdated(freeBuffers: Int) {
                availableBuffers = freeBuffers
                bufferQueueCallback?.onBufferQueueStatusUpdated(freeBuffers)
            }
        }

        // Only the first decoder plays, seeks and releases buffers, but every decoder is stopped
        // and cleared.
        decoders = decodersProvider.provide(
            context = context,
            sourceUri = sourceUri,
            formatListener = null,
            frameListener = frameListener,
            outFormat = outputFormat
        )
    }

    private fun getCurrentDecoder(): AudioDecoder {
        return decoders.first()
    }

    /**
     * Equal results in a row emit only one holder, e.g. FINISHED, FINISHED emits at the first
     * only.
     */
    fun decode(): MediaDecoder.PlayResult {
        val decodeResult = decodeInternal()
        if (decodeResult != lastDecodeResult && decodeResult != MediaDecoder.PlayResult.PAUSED) {
            // Empty holder carrying the latest timestamp to signal the change of decode state
            val dummyData = SimpleAudioSamplesHolder(
                timestampSec = latestFramePtsSec,
                buffer = ByteBuffer.allocate(0)
            )
            val frameParams = AudioFrameParams(
                uuid = uuid,
                data = dummyData
            )
            onFrameAvailable.invoke(frameParams)
        }

        lastDecodeResult = decodeResult
        return decodeResult
    }

    fun seekTo(frameSec: Rational) {
        lastDecodeResult = null
        // Converts seconds to microseconds, so 1.5 s becomes 1500000.
        getCurrentDecoder().seekTo((frameSec.toDouble() * TimeUnit.SECONDS.toMicros(1)).toLong())
    }

    fun releaseBuffer(index: Int) {
        getCurrentDecoder().releaseBuffer(index)
    }

    /**
     * The flag makes each decoder receive requestStop at most once.
     */
    fun requestStop() {
        if (!isStopRequested) {
            isStopRequested = true
            for (decoder in decoders) {
                decoder.requestStop()
            }
        }
    }

    /**
     * Sets the stop flag without calling requestStop on the decoders, then clears each one.
     */
    fun release() {
        isStopRequested = true
        for (decoder in decoders) {
            decoder.clear()
        }
    }

    private fun decodeInternal(): MediaDecoder.PlayResult {
        // FINISHED persists until seekTo clears lastDecodeResult; a stop request makes it
        // permanent.
        if (isStopRequested || lastDecodeResult == MediaDecoder.PlayResult.FINISHED) {
            return MediaDecoder.PlayResult.FINISHED
        }
        return decoders.first().play()
    }

    /**
     * Copies share dataIndex and the counter, so the buffer is released only when the last
     * reference is released.
     */
    inner class FrameData(
        override val timestampSec: Rational,
        override val buffer: ByteBuffer,
        private val dataIndex: Int,
        private val refCount: AtomicInteger = AtomicInteger(1),
    ) : AudioSamplesHolder {
        override fun release() {
            if(refCount.decrementAndGet() == 0) releaseBuffer(dataIndex)
        }

        override fun createCopy(timestampSec: Rational, buffer: ByteBuffer) =
            FrameData(timestampSec, buffer, dataIndex, refCount)

        override fun createNewReference(): AudioSamplesHolder {
            // Raises the shared count before the interface default builds the new reference.
            refCount.incrementAndGet()
            return super.createNewReference()
        }
    }
}
