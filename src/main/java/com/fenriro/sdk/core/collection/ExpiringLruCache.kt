/*
 * An LRU cache of at most maxSize entries whose values also expire expirationTimeMs after their
 * last set, timed by the elapsed-realtime clock. A side map holds each key's deadline. get drops
 * an entry once the clock reaches that deadline, and the inner cache's removal callback deletes
 * the deadline.
 */
package com.fenriro.sdk.core.collection

import android.os.SystemClock
import android.util.LruCache

class ExpiringLruCache<K, V>(private val maxSize: Int, private val expirationTimeMs: Long) {

    private val lruCache = LruCacheInternal()
    private val expirationTimeMap = HashMap<K, Long>(maxSize)

    @Synchronized
    operator fun get(key: K): V? {
        val value = lruCache.get(key)
        if (value != null && getCurrentTimeMs() >= getExpirationTimeFor(key)) {
            remove(key)
            return null
        }

        return value
    }

    @Synchronized
    operator fun set(key: K, value: V): V? {
        val previousValue = lruCache.put(key, value)
        // This must come after put, because replacing a key fires entryRemoved, which deletes the
        // old deadline. A value set at 5000 with 1000 expires at 6000.
        expirationTimeMap[key] = getCurrentTimeMs() + expirationTimeMs
        return previousValue
    }

    private fun remove(key: K): V? {
        return lruCache.remove(key)
    }

    private fun getExpirationTimeFor(key: K): Long {
        return expirationTimeMap[key] ?: 0
    }

    private fun removeExpirationTime(key: K) {
        expirationTimeMap.remove(key)
    }

    private fun getCurrentTimeMs(): Long {
        return SystemClock.elapsedRealtime()
    }

    private inner class LruCacheInternal : LruCache<K, V>(maxSize) {
        override fun entryRemoved(evicted: Boolean, key: K, oldValue: V, newValue: V?) {
            removeExpirationTime(key)
        }
    }
}
