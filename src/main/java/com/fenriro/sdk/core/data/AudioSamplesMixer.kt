/*
 * Native helpers, loaded on first access, that mix or erase audio sample buffers.
 */
package com.fenriro.sdk.core.data

import java.nio.ByteBuffer

object AudioSamplesMixer {

    init {
        System.loadLibrary("native-core-sdk")
    }

    @JvmStatic
    external fun mixSamples(sourceBuffer: ByteBuffer, mixBuffer: ByteBuffer, volume: Int)

    @JvmStatic
    external fun erase(buffer: ByteBuffer)
}
