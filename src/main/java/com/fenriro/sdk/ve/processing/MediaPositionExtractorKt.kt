package com.fenriro.sdk.ve.processing

import com.fenriro.sdk.core.CacheRegistry

/**
 * Cache for position request results.
 */
internal val positionCache = CacheRegistry.createDefault<CacheKey, Long>(20_000)
