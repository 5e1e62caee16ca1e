/*
 * Lets pages ask their host to open the camera, report the visible page, and change, query or
 * clear selections.
 */
package com.fenriro.sdk.gallery.ui

import com.fenriro.sdk.gallery.data.GalleryResource

internal interface GalleryPagerCallback {
    fun openCamera()

    fun setCurrentPage(page: GalleryPage)

    fun changeSelection(item: GalleryResource, selectedIndex: Int)

    fun isSelected(item: GalleryResource): Boolean

    fun clearSelections(itemsToKeep: List<GalleryResource>? = null)
}
