package com.fenriro.sdk.ve.flow.provider

import com.fenriro.sdk.cameraui.data.CameraTimerUpdateProvider

/**
 * Empty implementation of the [CameraTimerUpdateProvider] interface.
 * This provider does nothing and serves as a placeholder for cases where
 * an actual implementation is not needed.
 */
class EmptyCameraTimerUpdateProvider : CameraTimerUpdateProvider {

    /**
     * All three hooks are no-ops, so timer start, update and finish have no side effects.
     */
    override fun start() { /* no-op */ }
    override fun update() { /* no-op */ }
    override fun finish() { /* no-op */ }
}
