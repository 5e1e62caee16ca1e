/*
 * Plays audio through a native output whose handle is created from the global recording
 * parameters. Each native call on the handle runs under a one-permit semaphore, so writes,
 * play/pause, flush, release and position reads never overlap. Position and buffer state land in
 * one shared AudioTimestampInfo. canWriteMore and isReadyForPlayback read that object as last
 * stored by playbackPositionFrames.
 */
package com.fenriro.sdk.playback.internal.avplayer.audio

import com.fenriro.sdk.core.media.RecordingParams
import java.nio.ByteBuffer
import java.util.concurrent.Semaphore

internal class OboeAudioOutput : AVPlayerAudioOutput {
    companion object {
        init {
            // Loads the native library when the class is first initialised, before any external
            // method can run.
            System.loadLibrary("native-playback-sdk")
        }
    }

    private val mutex = Semaphore(1)
    private val nativeHandle: Long
    private val samplesSize: Int
    private val timestampInfo: AudioTimestampInfo

    init {
        val format = RecordingParams.getAudioFormatEncoding()
        val channels = RecordingParams.getChannelCount()
        nativeHandle = nativeCreate(format, RecordingParams.getAudioSampleRate(), channels)
        samplesSize = RecordingParams.getAudioSampleSize()
        // framesAvailable starts at -1 and bufferSize at 0, so before the first position query the
        // output is not ready but still accepts writes.
        timestampInfo = AudioTimestampInfo(0L, -1, 0, 0L)
    }

    override var isPlaying: Boolean = false
        set(value) {
            // Setting the current value returns early, so repeated calls never reach the native
            // side.
            if (field == value)
                return
            field = value
            mutex.acquire()
            try {
                if (value)
                    nativePlay(nativeHandle)
                else
                    nativePause(nativeHandle)
            } finally {
                mutex.release()
            }
        }

    override val playbackPositionFrames: Long
        get() {
            retrieveLastTimestampInfo()
            // Subtracts output latency from frames consumed, e.g. 48000 frames read with 960
            // latency frames reports 47040.
            return timestampInfo.framesRead - timestampInfo.latencyFrames
        }

    override val canWriteMore: Boolean
        get() = timestampInfo.bufferSize == 0 || timestampInfo.framesAvailable < timestampInfo.bufferSize

    override val isReadyForPlayback: Boolean
        get() = timestampInfo.framesAvailable > 0

    override fun write(data: ByteBuffer) {
        mutex.acquire()
        try {
            // The native side receives start and count in samples: with 4-byte samples, position 8
            // and 40 remaining bytes give start 2 and count 10.
            val samplesWritten =
                nativeWrite(nativeHandle, data, data.position() / samplesSize, data.remaining() / samplesSize)
            // Advances only by what was written, e.g. 6 samples moves the position from 8 to 32
            // and leaves the rest for a later call.
            data.position(data.position() + samplesWritten * samplesSize)
        } finally {
            mutex.release()
        }
    }

    override fun flush() {
        mutex.acquire()
        try {
            if (isPlaying) {
                nativePause(nativeHandle)
            }
            nativeFlush(nativeHandle)
            if (isPlaying) {
                nativePlay(nativeHandle)
            }
        } finally {
            mutex.release()
        }
    }

    override fun release() {
        mutex.acquire()
        try {
            nativeRelease(nativeHandle)
        } finally {
            mutex.release()
        }
    }

    private fun retrieveLastTimestampInfo() {
        mutex.acquire()
        try {
            nativeGetPlaybackPosition(nativeHandle, timestampInfo)
        } finally {
            mutex.release()
        }
    }

    private external fun nativeCreate(format: Int, sampleRate: Int, channels: Int): Long
    private external fun nativeWrite(handle: Long, buffer: ByteBuffer, startSample: Int, numSamples: Int): Int
    private external fun nativePlay(handle: Long)
    private external fun nativePause(handle: Long)
    private external fun nativeFlush(handle: Long)
    private external fun nativeRelease(handle: Long)
    private external fun nativeGetPlaybackPosition(handle: Long, timestampInfo: AudioTimestampInfo)
}
