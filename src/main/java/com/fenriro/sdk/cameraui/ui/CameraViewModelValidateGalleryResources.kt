package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.core.domain.ImageLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.ranges.IntRange

internal fun CameraViewModel.validateGalleryResources(scope: CoroutineScope, range: IntRange, imageLoader: ImageLoader) {
    // Look up the not yet validated resources off the main thread, then validate them in a child coroutine
    scope.launch(Dispatchers.IO) {
        val checkableResources = checkableThumbsHolder.findNotValidated(range)
        // A null or empty result means nothing in the range needs validating, so no child
        // coroutine is started.
        if (!checkableResources.isNullOrEmpty()) {
            // The child inherits the IO dispatcher and stays tied to the outer coroutine, so
            // cancelling the scope also stops validation.
            launch {
                validate(checkableResources, imageLoader)
            }
        }
    }
}
