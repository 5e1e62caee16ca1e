/*
 * Pools up to limit direct, native-order byte buffers, each addressed by a slot index. provide
 * waits for a free index and reuses that slot's buffer if it is large enough, otherwise allocates
 * a bigger one. The caller must pass the returned index to release to make the slot available
 * again.
 */
package com.fenriro.sdk.core.media

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque

internal class DefaultMediaBufferProvider(limit: Int) : MediaBufferProvider {

    /**
     * Slots start null and are filled on first use; a slot is replaced only when a request exceeds
     * its capacity, so it grows but never shrinks.
     */
    private val allocatedBuffers: Array<ByteBuffer?> = arrayOfNulls(limit)
    private val availableQueue: BlockingDeque<Int> =
        LinkedBlockingDeque(allocatedBuffers.indices.toList())


    override fun provide(size: Int): MediaBufferProvider.MediaBuffer {
        // takeFirst blocks the caller while every index is handed out, until some index is
        // released.
        val bufferIndex = availableQueue.takeFirst()

        // if buffer isn't allocated or size is not enough - create buffer again.
        if (allocatedBuffers[bufferIndex] == null
            || allocatedBuffers[bufferIndex]!!.capacity() < size
        ) {
            allocatedBuffers[bufferIndex] = ByteBuffer
                .allocateDirect((size))
                .order(ByteOrder.nativeOrder())
        }
        // Reuse allocated buffer by just setting a new limit
        val buffer = requireNotNull(allocatedBuffers[bufferIndex]).apply {
            // Only the limit is reset; for example, a 4096-byte buffer asked for 1000 bytes gets
            // limit 1000 with no reallocation, and old contents stay.
            limit(size)
        }
        return MediaBufferProvider.MediaBuffer(
            index = bufferIndex,
            data = buffer,
        )
    }

    override fun isAvailable(): Boolean = availableQueue.peek() != null

    override fun release(index: Int) {
        // The index goes back to the head, so the most recently released slot is handed out next.
        availableQueue.putFirst(index)
    }

}
