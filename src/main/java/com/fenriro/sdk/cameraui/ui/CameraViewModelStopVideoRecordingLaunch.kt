/*
 * Passes the active AR effect's stop-recording call to the effect player, and does nothing when no
 * effect is set.
 */
package com.fenriro.sdk.cameraui.ui

internal suspend fun CameraViewModel.stopVideoRecordingLaunch() {
    arEffectActionProvider.value?.let { actionProvider ->
        arEffectHandler.invokeEffectPlayerMethod(
            actionProvider.doOnStopRecording(buildArEffectActionParams(actionProvider))
        )
    }
}
