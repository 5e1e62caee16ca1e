/*
 * Contract a gallery page implements so its host can send it list requests, selections, padding,
 * back presses and template durations.
 */
package com.fenriro.sdk.gallery.ui

import android.net.Uri
import com.fenriro.sdk.gallery.data.Album

interface GalleryPage {
    fun onRequestList(selectedAlbum: Album?, selectedMedias: List<Uri>)
    fun onUpdateSelections(selectedItems: List<SelectedGalleryResource>)
    fun onHandleLayoutChanges(bottomPadding: Int)
    fun onHandleBackPressed(): Boolean
    fun onApplyTemplateChanges(duration: Long, selectedMedias: List<Uri>)
}
