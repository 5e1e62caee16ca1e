package com.fenriro.sdk.ve.processing

import android.content.Context
import android.net.Uri
import androidx.annotation.WorkerThread
import com.fenriro.sdk.core.CacheRegistry
import com.fenriro.sdk.core.ext.isContentUrl
import java.io.Closeable
import kotlin.LazyThreadSafetyMode

/**
 * Extractor for media start and end position
 */
internal class MediaPositionExtractor(
    context: Context,
    private val uri: Uri,
    private val isForVideo: Boolean
) : Closeable {

    /**
     * The extractor is built only on first use, so close() can check whether it ever existed and
     * skip releasing one it never created.
     */
    private val extractorDelegate = lazy(LazyThreadSafetyMode.NONE) {
        ExtractorInternal.getInstance(context, uri, isForVideo)
    }
    private val extractor by extractorDelegate

    /**
     * Only content URIs and paths inside the app files directory are cached; other files bypass
     * the shared cache entirely.
     */
    private val shouldCacheValue = if (uri.isContentUrl) {
        true
    } else {
        uri.path?.contains(context.filesDir.path) ?: false
    }

    /**
     * Extract the first valid position of the video that can be displayed
     *
     * @param initialStartUs - start position that used as the base one.
     */
    @WorkerThread
    fun extractStartPositionMicroSec(initialStartUs: Long): Long {
        if (!shouldCacheValue) {
            return extractor.extractStartPositionMicroSec(initialStartUs)
        }

        // The key holds the requested position and the start or end flag, so each query on the
        // same URI and track type is cached separately.
        val cacheKey = CacheKey(
            uri = uri,
            isForVideo = isForVideo,
            isForStart = true,
            initialUs = initialStartUs
        )

        // Cached values live in a process-wide registry shared by all instances, so results
        // survive close() of this extractor.
        return positionCache.get(cacheKey) ?: run {
            val extractedStartPos = extractor.extractStartPositionMicroSec(initialStartUs)
            positionCache.set(cacheKey, extractedStartPos)
            return extractedStartPos
        }
    }

    /**
     * Extract the end position of the track that can be displayed
     *
     * @param initialEndUs - end position that used as the base one.
     */
    @WorkerThread
    fun extractEndPositionMicroSec(initialEndUs: Long): Long {
        if (!shouldCacheValue) {
            return extractor.extractEndPositionMicroSec(initialEndUs)
        }

        val cacheKey = CacheKey(
            uri = uri,
            isForVideo = isForVideo,
            isForStart = false,
            initialUs = initialEndUs
        )

        return positionCache.get(cacheKey) ?: run {
            val extractedEndPos = extractor.extractEndPositionMicroSec(initialEndUs)
            positionCache.set(cacheKey, extractedEndPos)
            return extractedEndPos
        }
    }

    override fun close() {
        if (extractorDelegate.isInitialized()) {
            extractor.release()
        }
    }
}

/**
 * Cache for position request results.
 */
internal val positionCache = CacheRegistry.createDefault<CacheKey, Long>(20_000)
