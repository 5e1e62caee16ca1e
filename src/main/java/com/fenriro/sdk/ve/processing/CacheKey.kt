package com.fenriro.sdk.ve.processing

import android.net.Uri

/**
 * A key to cache data.
 */
internal data class CacheKey(
    val uri: Uri,
    val isForVideo: Boolean,
    val isForStart: Boolean,
    val initialUs: Long
)
