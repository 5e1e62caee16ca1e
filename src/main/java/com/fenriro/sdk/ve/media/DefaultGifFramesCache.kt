/*
 * Keeps GIF frame ByteBuffers in an LRU cache keyed by CacheKey, and registers itself with
 * CacheRegistry when constructed.
 */
package com.fenriro.sdk.ve.media

import android.net.Uri
import android.util.LruCache
import com.fenriro.sdk.core.CacheRegistry
import com.fenriro.sdk.ve.media.GifFramesCache.CacheKey
import java.nio.ByteBuffer

class DefaultGifFramesCache : GifFramesCache {

    // Cache size = 1/5 * maxMemory
    private val maxSizeKb = Runtime.getRuntime().maxMemory() / 1024 / 5

    /**
     * Entries are measured in whole KB of buffer capacity to match the KB limit, so buffers under
     * 1 KB count as 0.
     */
    private val cache = object : LruCache<CacheKey, ByteBuffer>(maxSizeKb.toInt()) {
        override fun sizeOf(key: CacheKey, value: ByteBuffer): Int {
            return value.capacity() / 1024
        }
    }

    init {
        CacheRegistry.register(this)
    }

    override fun get(key: CacheKey): ByteBuffer? = cache.get(key)

    override fun set(key: CacheKey, value: ByteBuffer) {
        cache.put(key, value)
    }

    override fun evictAll() {
        cache.evictAll()
    }

    override fun evict(uri: Uri) {
        // Iterates a snapshot copy, so keys can be removed while they are filtered by uri.
        cache.snapshot().keys.filter { it.uri == uri }.forEach {
            cache.remove(it)
        }
    }
}
