/*
 * Picks which browser view to load: the library, categories or tracks, the last two optionally
 * narrowed by a TrackCategory.
 */
package com.fenriro.sdk.audiobrowser.data

import com.fenriro.sdk.audiobrowser.domain.TrackCategory

sealed class ContentData {
    object Library : ContentData()
    data class Categories(val category: TrackCategory?) : ContentData()
    data class Tracks(val category: TrackCategory?): ContentData()
}
