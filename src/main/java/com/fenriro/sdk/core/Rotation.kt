/*
 * Four right-angle rotations; rotate advances by 90 degrees and wraps ROTATION_270 back to
 * ROTATION_0.
 */
package com.fenriro.sdk.core

enum class Rotation(val angle: Int) {
    ROTATION_0(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270);

    fun rotate(): Rotation = when (this) {
        ROTATION_0 -> ROTATION_90
        ROTATION_90 -> ROTATION_180
        ROTATION_180 -> ROTATION_270
        ROTATION_270 -> ROTATION_0
    }

    companion object {
        /**
         * Null and every value besides 90, 180 and 270, such as 360 or -90, fall back to
         * ROTATION_0.
         */
        fun fromAngle(angle: Int?): Rotation {
            return when (angle) {
                90 -> ROTATION_90
                180 -> ROTATION_180
                270 -> ROTATION_270
                else -> ROTATION_0
            }
        }
    }
}
