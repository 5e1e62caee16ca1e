package com.fenriro.sdk.core.ui

/**
 * Starts the gallery permission request; the result is reported through
 * GalleryPermissionRequestConsumer.
 */
interface  GalleryPermissionRequestHandler {
    /**
     * When called by request, this method requests gallery permissions for the application.
     */
    fun onGalleryPermissionsRequest()
}
