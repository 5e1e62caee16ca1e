@file:JvmName("DurationExtractorKt")

package com.fenriro.sdk.core.media

import com.fenriro.sdk.core.CacheRegistry

/**
 * Util cache which allows to preserve and
 * reuse value recognized once via [DurationExtractor].
 */
internal val durationUsCache = CacheRegistry.createDefault<CacheKey, Long>(size = 5000)
