/*
 * Passes a validated checkable gallery resource to the thumbnail holder's update.
 */
package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.cameraui.domain.CheckableSimpleGalleryResource

internal fun CameraViewModel.validateLaunch(validated: CheckableSimpleGalleryResource) {
    checkableThumbsHolder.update(validated)
}
