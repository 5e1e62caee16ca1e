/*
 * Notifies the active AR effect, if there is one, that video recording has started.
 */
package com.fenriro.sdk.cameraui.ui

internal suspend fun CameraViewModel.startVideoRecordingLaunch() {
    arEffectActionProvider.value?.let { actionProvider ->
        if (actionProvider.effectInfo.withAutoStop) {
            // For auto-stop effects, the requested recording length becomes the effect's own
            // duration.
            requestedRecordingDurationMs = actionProvider.effectInfo.effectDuration
        }

        arEffectHandler.invokeEffectPlayerMethod(
            actionProvider.doOnStartRecording(buildArEffectActionParams(actionProvider))
        )
    }
}
