/*
 * Pairs a gallery resource with selection flags. By default checked is false and uncheckable is
 * true.
 */
package com.fenriro.sdk.cameraui.domain

import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource

data class CheckableSimpleGalleryResource(
    val data: SimpleGalleryResource,
    val checked: Boolean = false,
    val uncheckable: Boolean = true
)
