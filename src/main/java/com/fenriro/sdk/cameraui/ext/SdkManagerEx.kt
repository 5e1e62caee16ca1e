/*
 * Extensions that undo camera changes: one clears the LUT, one unloads the effect, and release
 * resets facing, flash, LUT and effect together.
 */
package com.fenriro.sdk.cameraui.ext

import com.fenriro.android.sdk.camera.CameraSdkManager
import com.fenriro.android.sdk.camera.Facing

internal fun CameraSdkManager.cancelLut() {
    applyLUT(null)
}

internal fun CameraSdkManager.cancelMask() {
    unloadEffect()
}

internal fun CameraSdkManager.release() {
    setCameraFacing(Facing.BACK)
    onFlashChange(false)
    applyLUT(null)
    unloadEffect()
}
