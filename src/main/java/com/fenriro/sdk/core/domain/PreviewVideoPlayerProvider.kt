package com.fenriro.sdk.core.domain

import android.content.Context

/**
 * Creates an instance of [PreviewVideoPlayer]
 */
interface PreviewVideoPlayerProvider {
    /**
     * Returns a player for the given context.
     */
    fun provide(context: Context): PreviewVideoPlayer
}
