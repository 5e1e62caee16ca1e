/*
 * Looks up the last gallery URI and publishes the outcome as a one-shot event.
 */
package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.ext.isNullOrEmpty
import com.fenriro.sdk.core.ui.Event
import kotlinx.coroutines.withContext

internal suspend fun CameraViewModel.runLoadLastGalleryResource() {
    // Runs the lookup on the default dispatcher so the caller's thread does no provider work.
    val lastResourceUri = withContext(CoroutineDispatcherProvider.default) {
        lastGalleryResourceUri()
    }
    // A null URI and an empty URI both map to NotAvailable.
    lastGalleryResourceData.value = if (lastResourceUri == null || lastResourceUri.isNullOrEmpty) {
        Event(CameraViewModel.LastGalleryResourceResult.NotAvailable)
    } else {
        Event(CameraViewModel.LastGalleryResourceResult.Content(lastResourceUri))
    }
}
