package com.fenriro.sdk.core

/**
 * Registry of cache [Element]s.
 * All registered [Element]s can be evicted at once with [evictAll].
 */
object CacheRegistry {

    /**
     * Registry element.
     */
    interface Element<K, V> {

        operator fun get(key: K): V?

        operator fun set(key: K, value: V)

        fun evictAll()
    }

    /**
     * Registered caches are held here for the lifetime of the process.
     */
    private val caches = mutableSetOf<Element<*, *>>()

    /**
     * The returned element registers itself, so evictAll reaches it.
     */
    fun <K : Any, V : Any> createDefault(size: Int): Element<K, V> {
        return DefaultCacheElement(size)
    }

    @Synchronized
    fun register(element: Element<*, *>) {
        caches.add(element)
    }

    @Synchronized
    fun evictAll() {
        // Runs under the same lock as register, so adding a cache while the others are being
        // evicted can't break the iteration.
        caches.forEach { it.evictAll() }
    }
}
