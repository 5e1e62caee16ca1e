/*
 * Cache element keyed by a URI plus frame index, holding ByteBuffer values, with evict taking a
 * URI.
 */
package com.fenriro.sdk.ve.media

import android.net.Uri
import com.fenriro.sdk.core.CacheRegistry
import java.nio.ByteBuffer

interface GifFramesCache : CacheRegistry.Element<GifFramesCache.CacheKey, ByteBuffer> {

    data class CacheKey(val uri: Uri, val frameIndex: Int)

    fun evict(uri: Uri)
}
