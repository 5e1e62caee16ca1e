package com.fenriro.sdk.cameraui.data

import com.fenriro.sdk.core.data.ViewProvider

/**
 * Provides view to animate camera exposure changes
 */
interface CameraExposureAnimationProvider : ViewProvider {

    /**
     * Called when an exposure change begins, so the provided view can animate it.
     */
    fun animateStartExposure()

    fun animateCancelExposure()
}
