package com.fenriro.sdk.core.media

import java.nio.ByteBuffer

// This interface declares the behavior of getting memory buffers to send to MediaCodec
// Both decoder and encoder use the same mechanism which allows to reuse the allocated buffers
// of the same size as much as possible
interface MediaBufferProvider {

    data class MediaBuffer(
        val index: Int,
        val data: ByteBuffer
    )

    /**
     * Returns a buffer whose limit equals size, along with the index to pass to release.
     */
    fun provide(size : Int) : MediaBuffer
    /**
     * Reports whether provide can return without waiting.
     */
    fun isAvailable() : Boolean
    /**
     * Returns the buffer of index for reuse; its data must not be touched after this.
     */
    fun release(index : Int)

}
