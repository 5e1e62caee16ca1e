/*
 * Pairs a media URI with a video-or-audio flag as a duration cache key.
 */
package com.fenriro.sdk.core.media

import android.net.Uri

internal data class CacheKey(
    val uri: Uri,
    val isForVideo: Boolean,
)
