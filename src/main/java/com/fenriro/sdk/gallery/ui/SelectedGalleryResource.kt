/*
 * Pairs a gallery resource with its selection index; equals and hashCode use only the resource, so
 * entries that differ only in index compare equal.
 */
package com.fenriro.sdk.gallery.ui

import com.fenriro.sdk.gallery.data.GalleryResource

data class SelectedGalleryResource(
    val resource: GalleryResource,
    val selectedIndex: Int
) {
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            other is SelectedGalleryResource && resource == other.resource
        }
    }

    override fun hashCode(): Int {
        return resource.hashCode()
    }
}
