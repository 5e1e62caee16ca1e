package com.fenriro.sdk.core.ui

/**
 * Receives the outcome of a gallery permission request; false means gallery content must not be
 * loaded.
 */
interface  GalleryPermissionRequestConsumer {
    /**
     * Informs about request result. First argument [granted] contains information
     * about granted or not permissions for the application.
     * @param granted If argument is true then it means that user granted permissions
     * to the application the so gallery content may be loaded.
     */
    fun onGalleryPermissionsGranted(granted: Boolean)
}
