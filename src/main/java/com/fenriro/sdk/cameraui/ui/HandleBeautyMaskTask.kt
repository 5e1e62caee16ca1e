/*
 * Cancels beautification through the AR effect handler as a suspending call.
 */
package com.fenriro.sdk.cameraui.ui

internal suspend fun CameraViewModel.runHandleBeautyMask() {
    arEffectHandler.cancelBeautification()
}
