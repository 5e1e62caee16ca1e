/*
 * Gallery configuration where camera-source support stays off unless set, plus a log tag.
 */
package com.fenriro.sdk.gallery.data

private const val GALLERY_SUPPORTS_CAMERA_SOURCE = false

const val LOG_TAG_GALLERY = "Gallery"

data class GalleryConfig(
    var supportsCameraSource: Boolean = GALLERY_SUPPORTS_CAMERA_SOURCE
)
