package com.fenriro.sdk.cameraui.ui

import androidx.annotation.StringRes
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.core.ui.Speed

/**
 * Enum for the camera [speed] option. Specifies the available speed options with corresponding text resources.
 *
 * Each enum constant has a [speed] value, representing a specific speed multiplier (e.g., 0.5x),
 * and [textRes], which is the string resource used to display the speed option in the UI.
 */
enum class CameraSpeed(val speed: Speed, @StringRes val textRes: Int) {
    X05(Speed.X05, R.string.speed_0_5), // 0.5x speed

    X1(Speed.X1, R.string.speed_1),     // 1x speed (default)

    X2(Speed.X2, R.string.speed_2),     // 2x speed

    X3(Speed.X3, R.string.speed_3);     // 3x speed

    /**
     * fromSpeed scans entries in declaration order, so if two constants shared a Speed the earlier
     * one would be returned.
     */
    companion object {
        // The default speed is set to 1x
        val DEFAULT = X1

        /**
         * Maps a given [Speed] value to a [CameraSpeed] enum constant.
         * If no match is found, the default value (X1) is returned.
         *
         * @param speed The [Speed] value to map to a [CameraSpeed].
         * @return The corresponding [CameraSpeed], or [DEFAULT] if no match is found.
         */
        fun fromSpeed(speed: Speed): CameraSpeed =
            entries.find { it.speed == speed } ?: DEFAULT
    }
}
