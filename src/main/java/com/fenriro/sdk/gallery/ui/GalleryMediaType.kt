/*
 * Maps each gallery filter to the media types it shows and to the plural resource that describes
 * the selection count.
 */
package com.fenriro.sdk.gallery.ui

import androidx.annotation.PluralsRes
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.gallery.R
import java.util.ArrayList

internal enum class GalleryMediaType(
    val mediaTypes: ArrayList<MediaType>,
    @PluralsRes private val selectionPluralRes: Int
) {
    VIDEO(
        arrayListOf(MediaType.Video),
        R.plurals.gallery_selection_count_description_video
    ),
    IMAGE(
        arrayListOf(MediaType.Image),
        R.plurals.gallery_selection_count_description_image
    ),
    MIX(
        arrayListOf(MediaType.Image, MediaType.Video),
        R.plurals.gallery_selection_count_description_mix
    ),
    /**
     * EMPTY lists no media types and uses 0 in place of a plural resource id.
     */
    EMPTY(
        ArrayList(),
        0
    )
}
