/*
 * Holds a native pool of size buffers (20 by default) and mirrors its free count. Native code
 * calls onNativeBufferQueueStatusUpdated, which stores the count and notifies each registered
 * Callback.
 */
package com.fenriro.sdk.ve.media

import com.fenriro.sdk.core.media.ReleasableObject

class BufferQueue(size: Int = 20) : ReleasableObject {

    /**
     * Volatile so that native updates are visible to other threads; it stays 0 until the first
     * native report, so readers see no free buffers before then.
     */
    @Volatile
    var availableBuffers: Int = 0
        private set
    private val callbacks = mutableListOf<Callback>()
    val nativeHandle: Long = nativeInit(size)

    private external fun nativeInit(buffers: Int): Long

    private external fun nativeRelease(handle: Long)

    override fun release() {
        nativeRelease(nativeHandle)
    }

    fun addCallback(cb: Callback) {
        callbacks.add(cb)
    }

    fun removeCallback(cb: Callback) {
        callbacks.remove(cb)
    }

    // called from native code
    private fun onNativeBufferQueueStatusUpdated(freeBuffers: Int) {
        availableBuffers = freeBuffers
        callbacks.forEach { it.onBufferQueueStatusUpdated(freeBuffers) }
    }

    interface Callback {
        fun onBufferQueueStatusUpdated(freeBuffers: Int)
    }
}
