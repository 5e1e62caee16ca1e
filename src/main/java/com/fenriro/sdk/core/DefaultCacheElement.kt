/*
 * Wraps an Android LruCache holding at most size entries and registers itself with CacheRegistry
 * when constructed, so CacheRegistry.evictAll also clears it.
 */
package com.fenriro.sdk.core

import android.util.LruCache

internal class DefaultCacheElement<K : Any, V : Any>(size: Int) : CacheRegistry.Element<K, V> {

    val cache = LruCache<K, V>(size)

    init {
        CacheRegistry.register(this)
    }

    override fun get(key: K): V? {
        return cache.get(key)
    }

    override fun set(key: K, value: V) {
        cache.put(key, value)
    }

    override fun evictAll() {
        cache.evictAll()
    }
}
