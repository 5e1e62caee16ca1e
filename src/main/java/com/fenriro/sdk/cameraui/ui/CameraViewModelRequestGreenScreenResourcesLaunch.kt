/*
 * Collects resource URIs from the Background folder under the AR effects storage directory and
 * hands them to the checkable thumbnail holder.
 */
package com.fenriro.sdk.cameraui.ui

import java.io.File

internal suspend fun CameraViewModel.requestGreenScreenResourcesLaunch() {
    val resources = File(arEffectHandler.storageEffectsDir, "Background")
    val uris = arEffectHandler.buildActionProvider(resources.absolutePath).provideResources()
    checkableThumbsHolder.prepareResources(uris)
}
