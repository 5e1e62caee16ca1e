package com.fenriro.sdk.cameraui.data

import com.fenriro.android.sdk.camera.Facing

/**
 * Resolves which camera facing to open, either from the saved preference or from the config
 * default.
 */
class CameraFacingManager(
    private val cameraConfig: CameraConfig,
    private val cameraPreference: CameraPreference
) {
    /**
     * When we want to save last facing, we should check last saved and launch with it.
     * Otherwise - we should start with facing defined by config.
     */
    var lastFacing: Facing
        get() = when {
            // When the last facing is saved, the config's front-first flag is only the fallback
            // for a missing preference.
            when {
                cameraConfig.isSaveLastCameraFacing -> cameraPreference.isFacingFront(cameraConfig.isStartFrontFacingFirst)
                else -> cameraConfig.isStartFrontFacingFirst
            } -> Facing.FRONT
            else -> Facing.BACK
        }
        set(v) {
            // Only front or not-front is stored, so any facing other than FRONT is saved as back.
            cameraPreference.setFacingFront(v == Facing.FRONT)
        }
}
