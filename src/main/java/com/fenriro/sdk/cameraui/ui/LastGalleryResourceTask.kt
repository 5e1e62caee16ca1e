/*
 * Returns the last resource URI held by the media provider, or null.
 */
package com.fenriro.sdk.cameraui.ui

import android.net.Uri

internal fun CameraViewModel.lastGalleryResourceUri(): Uri? {
    return lastMediaResourceProvider.lastResourceUri
}
