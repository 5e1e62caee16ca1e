package com.fenriro.sdk.core.data

import android.graphics.Bitmap
import android.net.Uri
import com.fenriro.sdk.core.CacheRegistry

/**
 * Pictures read for media (such as the covers of the device's tracks), by their uri, so each is
 * read once. Registered with [CacheRegistry], so evicting all caches empties it too.
 */
class BitmapCache {

    private val cache = CacheRegistry.createDefault<Uri, Bitmap>(MAX_ENTRIES)

    operator fun get(uri: Uri): Bitmap? = cache[uri]

    operator fun set(uri: Uri, bitmap: Bitmap) {
        cache[uri] = bitmap
    }

    /**
     * Drops every picture, when the screens that showed them are gone.
     */
    fun release() {
        cache.evictAll()
    }

    private companion object {
        const val MAX_ENTRIES = 100
    }
}
