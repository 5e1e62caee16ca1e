/*
 * A deprecated contract for loading category lists and tracks, with an optional parent category,
 * sort order and text filter. It also offers an update-listener hook that implementations may
 * leave as a no-op.
 */
package com.fenriro.sdk.audiobrowser.domain

import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.core.data.SortOrder
import com.fenriro.sdk.core.data.TrackType

@Deprecated("Use AudioSourceRepository")
interface TrackLoader {
    suspend fun loadCategories(
        category: TrackCategory? = null,
        sortOder: SortOrder = SortOrder.NONE,
        filter: String = ""
    ): Result<out List<TrackCategory>>

    /**
     * Offset and limit both default to 0 and are passed on as they are. What a limit of 0 means is
     * left to each implementation.
     */
    suspend fun loadTracks(
        category: TrackCategory? = null,
        type: TrackType = TrackType.ALL,
        sortOder: SortOrder = SortOrder.NONE,
        filter: String = "",
        offset: Int = 0,
        limit: Int = 0
    ): Result<out List<@JvmSuppressWildcards DurationTrackData>>

    val hasCategories: Boolean

    /**
     * This method and cancelUpdateListener have empty default bodies, so implementations only need
     * to override them to support update notifications.
     */
    fun requestUpdates(onNewDataAvailable: () -> Boolean) {}

    fun cancelUpdateListener() {}
}
