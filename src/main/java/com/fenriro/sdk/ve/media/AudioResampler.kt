/*
 * Wraps a native resampler that converts audio between two AudioDecoder.Format values. The native
 * state is created in the constructor, and every call passes nativeHandle until release.
 */
package com.fenriro.sdk.ve.media

import java.nio.ByteBuffer

class AudioResampler(
    inFormat: AudioDecoder.Format,
    outFormat: AudioDecoder.Format,
    waitForNewBuffers: Boolean = true
) {

    private val nativeHandle: Long = nativeInit(inFormat, outFormat, waitForNewBuffers)

    private external fun nativeInit(
        inFormat: AudioDecoder.Format,
        outFormat: AudioDecoder.Format,
        waitForNewBuffers: Boolean
    ): Long

    private external fun nativeRelease(handle: Long)

    private external fun nativeFormat(handle: Long, inSamples: ByteBuffer?, offset: Int, sampleCount: Int): ResampleResult

    private external fun nativeDropOldSamples(handle: Long)

    private external fun nativeReleaseBuffer(handle: Long, bufferIndex: Int)

    fun format(inSamples: ByteBuffer, samples: Int): ResampleResult =
        nativeFormat(nativeHandle, inSamples, inSamples.position(), samples)

    fun flush(): ResampleResult = nativeFormat(nativeHandle, null, 0, 0)

    fun dropOldSamples() {
        nativeDropOldSamples(nativeHandle)
    }

    fun releaseBuffer(index: Int) {
        nativeReleaseBuffer(nativeHandle, index)
    }

    fun release() {
        nativeRelease(nativeHandle)
    }

    /**
     * The delay is a rational number of seconds, delaySecNum over delaySecDen.
     */
    data class ResampleResult(
        val dataIndex: Int,
        val samples: ByteBuffer,
        val sampleCount: Int,
        val delaySecNum: Long,
        val delaySecDen: Long
    )
}
