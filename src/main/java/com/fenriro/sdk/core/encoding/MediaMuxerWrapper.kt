/*
 * Records one MP4 file from a video encoder and, when there is audio to encode, an AAC encoder
 * that an audio thread feeds. The calls go in order: prepare, startRecording, frameAvailableSoon
 * for each frame, optionally waitForAudioFinished, then stopRecording, after which waitForFinish
 * returns. addTrack and writeSampleData are synchronized on this wrapper, so the track count, the
 * start flag and the pending list change together. The muxer starts once the expected number of
 * tracks is added, and samples that arrive earlier are copied and replayed then. stopRecording
 * always reports the file, the video duration and the first error to the listener.
 */
package com.fenriro.sdk.core.encoding

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.ParcelUuid
import android.util.Size
import android.view.Surface
import com.fenriro.sdk.core.MediaEncodingCompletedListener
import com.fenriro.sdk.core.encoding.sync.EncoderAudioVideoStartSync
import com.fenriro.sdk.core.encoding.sync.EncoderSync
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.media.AudioSamplesHolder
import com.fenriro.sdk.core.media.RecordingParams
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Records one MP4 file: a video encoder fed through [inputSurface] and, when [audioEncodeData] has
 * sources, an AAC encoder fed by an audio thread that mixes them. The muxer starts once every
 * track is known; samples that come earlier wait for it.
 */
class MediaMuxerWrapper(
    private val recordingListener: MediaEncodingCompletedListener?,
    private val encoderAudioSenderThreadFactory: AudioEncoderThreadFactory,
    private val outputPath: String,
    private val audioEncodeData: AudioEncodeData,
    private val encoderSync: EncoderSync?,
    private val videoDurationNs: Long?,
    private val videoSpeed: Float,
    private val videoFormat: MediaFormat?,
    private val recordingResolution: Size?,
    private val hevcIfPossible: Boolean
) : AudioEncoderThread.EncoderListener {

    private val muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    private val videoEncoder = MediaEncoderVideo(
        this, encoderSync, videoFormat, recordingResolution, RecordingParams.getVideoFrameRate().toFloat(), false
    )
    private val audioEncoder = if (audioEncodeData.isEmpty()) null else AudioEncoder(this)
    private var audioThread: AudioEncoderThread? = null
    /**
     * Counted down by onAudioEncodingFinished, or at once in startRecording when no audio thread
     * runs.
     */
    private val audioFinished = CountDownLatch(1)
    /**
     * Counted down last in stopRecording's finally, so waitForFinish returns even when finishing
     * failed.
     */
    private val finished = CountDownLatch(1)
    /**
     * Track index, copied bytes and copied info of samples written before the muxer started, kept
     * in arrival order.
     */
    private val pendingSamples = mutableListOf<Triple<Int, ByteBuffer, MediaCodec.BufferInfo>>()
    private var tracksAdded = 0
    private var muxerStarted = false
    /**
     * -1 means no video sample was seen yet, which makes the reported duration -1.
     */
    private var firstVideoPtsUs = -1L
    private var lastVideoPtsUs = -1L
    @Volatile
    private var videoFailed = false

    /** Time of the recording's start, the origin that frame times are scaled from. */
    var recordBaseFrame = 0L
        private set

    /**
     * Would hold video back until the microphone delivers; the audio thread timestamps the
     * microphone itself, so none is used.
     */
    val startSync: EncoderAudioVideoStartSync? = null

    val inputSurface: Surface
        get() = videoEncoder.inputSurface

    val audioSender: AudioDataSender
        get() = audioThread?.sender ?: AudioDataSender { _: ParcelUuid, data: AudioSamplesHolder -> data.release() }

    @Throws(java.io.IOException::class)
    fun prepare() {
        videoEncoder.prepare()
        audioEncoder?.prepare()
    }

    fun startRecording() {
        recordBaseFrame = System.nanoTime()
        // The audio thread exists only when there is an audio encoder; the factory gets the
        // encoder and this wrapper as its listener.
        audioThread = audioEncoder?.let { encoderAudioSenderThreadFactory.startAndGet(it, this) }
        // Without an audio thread nothing else counts the latch down, and waitForAudioFinished
        // would sit out its whole timeout.
        if (audioThread == null) {
            audioFinished.countDown()
        }
    }

    /** Writes what the video encoder has ready; throws IllegalStateException once the encoder broke. */
    fun frameAvailableSoon() {
        check(!videoFailed) { "Video encoder failed" }
        videoEncoder.drainEncoder(DrainMode.AVAILABLE)
    }

    fun onVideoEncodingFailed() {
        videoFailed = true
    }

    override fun onAudioEncodingFinished() {
        audioFinished.countDown()
    }

    fun waitForAudioFinished() {
        audioThread?.requestStop()
        // The wait gives up after 10 seconds without throwing, and the result is ignored.
        audioFinished.await(AUDIO_WAIT_SEC, TimeUnit.SECONDS)
    }

    fun stopRecording() {
        var error: Throwable? = null
        try {
            if (!videoFailed) {
                videoEncoder.finish()
            }
            audioThread?.let {
                it.requestStop()
                // Joining ensures the audio thread has ended before the audio encoder is sent end
                // of stream.
                it.join()
            }
            audioEncoder?.finish()
        } catch (e: Exception) {
            SdkLogger.error(TAG, "Cannot finish encoding", e)
            error = e
        } finally {
            // Encoders and muxer are closed even when finishing threw.
            videoEncoder.close()
            audioEncoder?.close()
            try {
                // The muxer is stopped only when it was started; release runs either way.
                if (muxerStarted) muxer.stop()
                muxer.release()
            } catch (e: Exception) {
                // The first error is kept, so a muxer error is reported only when finishing
                // succeeded.
                error = error ?: e
            }
            // Spans first to last video timestamp: first 1,000,000 µs and last 3,500,000 µs give
            // 2,500 ms.
            val durationMs = if (firstVideoPtsUs < 0) -1L else (lastVideoPtsUs - firstVideoPtsUs) / 1000
            recordingListener?.onMediaEncodingCompleted(File(outputPath), durationMs, error)
            finished.countDown()
        }
    }

    fun waitForFinish() {
        finished.await()
    }

    @Synchronized
    fun addTrack(format: MediaFormat, video: Boolean): Int {
        val index = muxer.addTrack(format)
        tracksAdded++
        if (tracksAdded == if (audioEncoder == null) 1 else 2) {
            muxer.start()
            muxerStarted = true
            pendingSamples.forEach { (track, data, info) -> muxer.writeSampleData(track, data, info) }
            pendingSamples.clear()
        }
        return index
    }

    @Synchronized
    fun writeSampleData(track: Int, data: ByteBuffer, info: MediaCodec.BufferInfo, video: Boolean) {
        if (video) {
            // Video timestamps are recorded even for samples that are queued.
            if (firstVideoPtsUs < 0) firstVideoPtsUs = info.presentationTimeUs
            lastVideoPtsUs = info.presentationTimeUs
        }
        if (muxerStarted) {
            muxer.writeSampleData(track, data, info)
        } else {
            // The copy holds the remaining bytes and is flipped to read from 0, so its info copy
            // uses offset 0 with the original size, time and flags.
            val copy = ByteBuffer.allocate(data.remaining()).put(data).apply { flip() }
            val infoCopy = MediaCodec.BufferInfo().apply { set(0, info.size, info.presentationTimeUs, info.flags) }
            pendingSamples.add(Triple(track, copy, infoCopy))
        }
    }

    /** AAC encoder of the mixed PCM that the audio thread hands over. */
    private class AudioEncoder(muxer: MediaMuxerWrapper) : MediaEncoderBase(muxer, null), AudioEncoderThread.Encoder {

        override fun prepare() {
            val format = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC, RecordingParams.getAudioSampleRate(), RecordingParams.getChannelCount()
            ).apply {
                setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE)
            }
            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC).apply {
                configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                start()
            }
        }

        override fun isVideoEncoder() = false

        /**
         * Splits the input across as many codec input buffers as it needs.
         */
        override fun processBuffer(input: ByteBuffer, presentationTimeUs: Long) {
            var ptsUs = presentationTimeUs
            while (input.hasRemaining()) {
                val index = mEncoder.dequeueInputBuffer(INPUT_TIMEOUT_US)
                // When no input buffer frees up within 10 ms, output is drained to make room and
                // the same input is retried.
                if (index < 0) {
                    drainEncoder(DrainMode.AVAILABLE)
                    continue
                }
                val buffer = mEncoder.getInputBuffer(index) ?: continue
                buffer.clear()
                val size = minOf(buffer.remaining(), input.remaining())
                // A duplicate with a narrowed limit copies just size bytes without touching the
                // input's limit; its position is then moved on by hand.
                val chunk = input.duplicate().apply { limit(position() + size) }
                buffer.put(chunk)
                input.position(input.position() + size)
                mEncoder.queueInputBuffer(index, 0, size, ptsUs, 0)
                // Each chunk starts later by the duration of the bytes already queued, converted
                // from nanoseconds to microseconds.
                ptsUs += RecordingParams.audioBufferPosition2TimeNanoSec(size.toLong()) / 1000
            }
            drainEncoder(DrainMode.AVAILABLE)
        }

        /** Ends the stream: AAC takes its input from buffers, not a surface. */
        public override fun finish() {
            // Waits up to 100 ms for an input buffer; when none comes, end of stream is not queued
            // and nothing is drained.
            val index = mEncoder.dequeueInputBuffer(INPUT_TIMEOUT_US * 10)
            if (index >= 0) {
                mEncoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                drainEncoder(DrainMode.UNTIL_END_OF_STREAM)
            }
        }
    }

    companion object {
        private const val TAG = "MediaMuxerWrapper"
        private const val AUDIO_BIT_RATE = 128_000
        private const val INPUT_TIMEOUT_US = 10_000L
        private const val AUDIO_WAIT_SEC = 10L
    }
}
