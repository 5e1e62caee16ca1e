/*
 * Sends the active effect's activation commands to the effect player, then hands the background
 * handler to the thumbs holder for the first checked item.
 */
package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.core.domain.ImageLoader

internal suspend fun CameraViewModel.runOnEffectActivated(imageLoader: ImageLoader) {
    val commands = arEffectActionProvider.value?.doOnActivate()

    if (!commands.isNullOrEmpty()) {
        arEffectHandler.invokeEffectPlayerMethod(commands)
    }

    checkableThumbsHolder.doOnFirstChecked(selectedBackgroundHandler(imageLoader))
}
