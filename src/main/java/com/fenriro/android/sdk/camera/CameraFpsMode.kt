/*
 * Camera frame-rate modes, with FIXED used as the default.
 */
package com.fenriro.android.sdk.camera

enum class CameraFpsMode {
    FIXED, ADAPTIVE;

    companion object {
        @JvmStatic
        val default: CameraFpsMode
            get() = FIXED
    }
}
