package com.fenriro.sdk.veui.data

import android.net.Uri
import com.fenriro.sdk.core.ui.GalleryPermissionRequestHandler

/**
 * Callback for handling cover screen actions
 */
interface CoverActionCallback : GalleryPermissionRequestHandler {
    /**
     * Called when the cover screen is dismissed without choosing a cover.
     */
    fun onCoverCancel()
    /**
     * Receives the chosen cover image location to continue with.
     */
    fun onCoverNext(coverUri: Uri)
}
