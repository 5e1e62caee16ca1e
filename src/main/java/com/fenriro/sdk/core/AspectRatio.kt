/*
 * Holds a single ratio value, treated as vertical when it is below 1; getForOrientation returns
 * the reciprocal when the requested orientation differs, so 0.5625 becomes about 1.78.
 */
package com.fenriro.sdk.core

data class AspectRatio(val aspect: Double) {
    companion object {
        /** 9:16 */
        const val ASPECT_9_16 = "9:16"
    }
}

fun AspectRatio.isVerticalOrientation() = aspect < 1

fun AspectRatio.getForOrientation(vertical: Boolean) =
    when {
        isVerticalOrientation() && vertical || !isVerticalOrientation() && !vertical -> this
        else -> AspectRatio(1.0 / aspect)
    }

val ASPECT_RATIO_UNKNOWN = AspectRatio(0.0)
