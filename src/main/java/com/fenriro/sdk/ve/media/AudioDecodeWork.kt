/*
 * Decodes an audio source into one preallocated PCM byte buffer, trimmed to a start/end window in
 * seconds. The constructor clamps the window to the media duration, turns its length into
 * nanoseconds, builds a format listener and a frame listener, and asks a provider for decoders.
 * decode() then plays those decoders in order. The format listener stores the output format and
 * allocates the buffer. The frame listener copies each decoded buffer into it, cutting bytes
 * before the start and after the end. Frame copying relies on the format callback having allocated
 * the buffer first.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import com.fenriro.sdk.core.domain.Rational
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.core.media.RecordingParams
import com.fenriro.sdk.ve.ext.TimeUtils
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

/**
 * Decodes provided audio source into byte buffer,
 * specifying audio format and start/end positions if needed
 */
internal class AudioDecodeWork private constructor(
    private val context: Context,
    private val sourceUri: Uri,
    mode: Mode,
    decodersProvider: AudioDecodeWorkDecodersProvider,
    startSec: Rational,
    endSec: Rational
) {

    /**
     * Each mode's format is handed to the decoders provider as the requested output format when
     * the decoders are built.
     */
    internal enum class Mode(val format: AudioDecoder.Format) {
        /**
         * Audio format will be retrieved from the given source.
         */
        AS_IS(AudioDecoder.Format(
            format = RecordingParams.getAudioFormatEncoding(),
            channelCount = -1,
            sampleRate = -1
        )),

        /**
         * Normalized audio format with channel count and sample rate taken from
         * [com.fenriro.sdk.core.media.RecordingParams].
         */
        NORMALIZED(AudioDecoder.Format(
            format = RecordingParams.getAudioFormatEncoding(),
            channelCount = RecordingParams.getChannelCount(),
            sampleRate = RecordingParams.getAudioSampleRate()
        )),

        /**
         * Normalized audio format with mono sound and reduced sample rate [REDUCED_SAMPLE_RATE].
         */
        REDUCED(AudioDecoder.Format(
            format = RecordingParams.getAudioFormatEncoding(),
            channelCount = 1,
            sampleRate = REDUCED_SAMPLE_RATE
        ))
    }

    companion object {
        private const val REDUCED_SAMPLE_RATE = 400

        /**
         * Uses the default provider; endSec defaults to Long.MAX_VALUE seconds, which the
         * constructor clamps down to the media duration.
         */
        @JvmStatic
        fun decode(
            context: Context,
            sourceUri: Uri,
            mode: Mode = Mode.NORMALIZED,
            startSec: Rational = Rational(),
            endSec: Rational = Rational(Long.MAX_VALUE, 1),
        ): AudioData? = AudioDecodeWork(
            context,
            sourceUri,
            mode,
            AudioDecodeWorkDecodersProvider.DEFAULT,
            startSec,
            endSec
        ).decode()

        /**
         * Same as the other overload, but the caller chooses which decoders are used.
         */
        @JvmStatic
        fun decode(
            context: Context,
            sourceUri: Uri,
            mode: Mode = Mode.NORMALIZED,
            decodersProvider: AudioDecodeWorkDecodersProvider,
            startSec: Rational = Rational(),
            endSec: Rational = Rational(Long.MAX_VALUE, 1),
        ): AudioData? = AudioDecodeWork(context, sourceUri, mode, decodersProvider, startSec, endSec).decode()
    }

    private val formatListener: AudioDecoder.FormatListener
    private val frameListener: AudioDecoder.FrameListener
    private val decoders: List<AudioDecoder>
    private var currentDecoderIndex: Int = 0
    /**
     * The listeners release buffers and request stops on the decoder that decode() most recently
     * selected by index.
     */
    private val currentDecoder: AudioDecoder
        get() = decoders[currentDecoderIndex]

    /**
     * Allocated in the format callback; frames are appended here in the order they are decoded.
     */
    private lateinit var decodedSamples: ByteBuffer
    private lateinit var format: AudioDecoder.Format

    private val decodedDurationNanos: Long

    /**
     * The duration is computed before the listeners are built because the format listener sizes
     * the buffer from it, and the decoders are created last because they need both listeners.
     */
    init {
        val mediaDuration = DurationExtractor(false).extractDurationMilliSec(context, sourceUri)

        // Coerce start/end positions to the media duration
        val minClampValue = Rational(mediaDuration, 1000)

        // Media duration is in milliseconds, so Rational(ms, 1000) is seconds; for example 5000 ms
        // with the default end gives 5 s and, from a start of 0, 5,000,000,000 nanos.
        val sourceStartSec = startSec.coerceAtMost(minClampValue)
        val sourceEndSec = endSec.coerceAtMost(minClampValue)

        val duration = sourceEndSec - sourceStartSec
        decodedDurationNanos = duration.times(Rational(TimeUnit.SECONDS.toNanos(1), 1)).toLong()

        formatListener = object : AudioDecoder.FormatListener {
            override fun onAudioFormatLoaded(format: AudioDecoder.Format) {
                this@AudioDecodeWork.format = format
                decodedSamples = TimeUtils.allocateAudioBuffer(
                        decodedDurationNanos,
                    format.channelCount,
                    format.sampleRate
                )
            }
        }

        frameListener = object : AudioDecoder.FrameListener {
            override fun onAudioBufferDecoded(
                format: AudioDecoder.Format,
                dataIndex: Int,
                data: ByteBuffer,
                presentationTimeSec: Rational,
                samples: Int
            ) {
                if (samples == 0) {
                    // No need to retrieve buffers with no data
                    // It allows to avoid check for limit <= 0
                    currentDecoder.releaseBuffer(dataIndex)
                    return
                }

                val bytesPerSample = TimeUtils.getBytesPerSample(format.format)
                data.rewind()

                // The sample count is per channel, so 1024 samples of stereo at 2 bytes per sample
                // limit the buffer to 4096 bytes.
                val limit = samples * format.channelCount * bytesPerSample
                data.limit(limit)

                val bufferDuration = Rational(samples.toLong(), format.sampleRate.toLong())
                val comparisonToStart = presentationTimeSec.compareTo(startSec)

                when {
                    // Example at 2 bytes, stereo, 44100 Hz: the byte rate is 176400, so starting
                    // 0.01 s early skips 1764 bytes. The offset is rounded down to a multiple of 4
                    // so a frame is never split.
                    comparisonToStart < 0 -> {
                        // Before start time
                        val timeDiff = startSec - presentationTimeSec
                        // The byte rate comes from the decoded format, so the offset matches the
                        // decoded data.
                        val sourceSampleRate = Rational(bytesPerSample.toLong() * format.channelCount * format.sampleRate)

                        // Keep full samples only
                        val bytesPerFrame = format.channelCount * bytesPerSample
                        val offsetInBytes = (timeDiff * sourceSampleRate).toInt()
                        val offsetFullSamplesInBytes = offsetInBytes - (offsetInBytes % bytesPerFrame)

                        // An offset at or past the limit means the whole buffer lies before the
                        // start, so nothing is copied, but the buffer is still released below.
                        if (offsetFullSamplesInBytes < data.limit()) {
                            data.position(offsetFullSamplesInBytes)
                            decodedSamples.put(data)
                        }
                    }

                    (presentationTimeSec + bufferDuration) >= endSec -> {
                        // Exceeded end time
                        currentDecoder.requestStop()

                        val timeDiff = (presentationTimeSec + bufferDuration) - endSec
                        val sourceSampleRate = Rational(bytesPerSample.toLong() * format.channelCount * format.sampleRate)

                        // Keep full samples only
                        val bytesPerFrame = format.channelCount * bytesPerSample
                        // Example: 1024 samples at 44100 Hz starting at 9.99 s with end 10 s
                        // overshoot by about 0.01322 s, which is 2332 bytes, so 1764 of the 4096
                        // bytes are kept.
                        val offsetInBytes = (timeDiff * sourceSampleRate).toInt()
                        val offsetFullSamplesInBytes = offsetInBytes - (offsetInBytes % bytesPerFrame)

                        if (offsetFullSamplesInBytes < data.limit()) {
                            data.limit(data.limit() - offsetFullSamplesInBytes)
                            decodedSamples.put(data)
                        }
                    }

                    else -> {
                        // inside of the clipped region
                        decodedSamples.put(data)
                    }
                }

                // Runs for every non-empty buffer, whichever branch was taken, so the decoder can
                // reuse it.
                currentDecoder.releaseBuffer(dataIndex)
            }
        }
        decoders = decodersProvider.provide(context, sourceUri, formatListener, frameListener, mode.format)
    }

    /**
     * Plays decoders one by one, setting the index first so the listeners act on that decoder, and
     * stops at the first one whose play() returns FINISHED.
     */
    fun decode(): AudioData? {
        val idToDecoder =
            decoders.withIndex().takeWhile { (id, decoder) ->
                currentDecoderIndex = id
                decoder.play() != MediaDecoder.PlayResult.FINISHED
            }

        // No decoder reported FINISHED, so no audio is returned.
        if (idToDecoder.size == decoders.size) {
            return null // FAILED
        }
        // All decoders are cleared, including any that were never played.
        decoders.forEach {
            it.clear()
        }

        // Channel count and sample rate come from the format callback, not from the requested
        // mode.
        val channels = this.format.channelCount
        val sampleRate = this.format.sampleRate

        return AudioData(decodedSamples, channels, sampleRate, decodedDurationNanos)
    }
}
