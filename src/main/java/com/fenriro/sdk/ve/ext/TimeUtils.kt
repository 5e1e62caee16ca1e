package com.fenriro.sdk.ve.ext

import android.media.AudioFormat
import com.fenriro.sdk.core.media.RecordingParams
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

/**
 * Time conversions of the media engine that depend on playback speed or on the audio format.
 */
object TimeUtils {

    private val NANOS_IN_SECOND = TimeUnit.SECONDS.toNanos(1)

    @JvmStatic
    fun getBytesPerSample(audioFormat: Int): Int = when (audioFormat) {
        AudioFormat.ENCODING_PCM_8BIT -> 1
        AudioFormat.ENCODING_PCM_24BIT_PACKED -> 3
        AudioFormat.ENCODING_PCM_FLOAT, AudioFormat.ENCODING_PCM_32BIT -> 4
        else -> 2
    }

    /** Output time of [milli] source milliseconds played at [speed], in nanoseconds. */
    @JvmStatic
    fun milli2nanoWithSpeed(milli: Long, speed: Float): Long =
        (TimeUnit.MILLISECONDS.toNanos(milli) / speed.toDouble()).toLong()

    /** Output time of [timeNs] source nanoseconds played at [speed]. */
    @JvmStatic
    fun getCorrectedTime(timeNs: Int, speed: Float): Long = (timeNs / speed.toDouble()).toLong()

    /** A buffer for [durationNanos] of samples in the given layout. */
    @JvmStatic
    fun allocateAudioBuffer(durationNanos: Long, channelCount: Int, sampleRate: Int): ByteBuffer {
        val frames = (durationNanos.toDouble() * sampleRate / NANOS_IN_SECOND).toLong() + 1
        val size = frames * channelCount * RecordingParams.getAudioFormatBytes()
        return ByteBuffer.allocateDirect(size.toInt()).order(ByteOrder.nativeOrder())
    }

    /** A buffer for [durationNanos] of samples in the recording layout. */
    @JvmStatic
    fun allocateUsualAudioBuffer(durationNanos: Long): ByteBuffer =
        allocateAudioBuffer(durationNanos, RecordingParams.getChannelCount(), RecordingParams.getAudioSampleRate())

    /**
     * Byte position in a buffer of the recording layout at [timeNanos], rounded down to whole
     * blocks of [blockSize] bytes.
     */
    @JvmStatic
    fun audioTimeNanoSec2BufferPositionBlocked(timeNanos: Long, blockSize: Int): Int {
        val bytesPerSecond = RecordingParams.getAudioSampleRate().toLong() *
            RecordingParams.getChannelCount() * RecordingParams.getAudioFormatBytes()
        val position = (timeNanos.toDouble() * bytesPerSecond / NANOS_IN_SECOND).toLong()
        return (position - position % blockSize).toInt()
    }
}
