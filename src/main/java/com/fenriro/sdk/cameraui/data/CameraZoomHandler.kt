/*
 * Holds one shared zoom level that calculateZoom moves by half of each diff, clamps to 0..1000 and
 * reports as an Int.
 */
package com.fenriro.sdk.cameraui.data

import kotlin.math.max
import kotlin.math.min

object CameraZoomHandler {
    private const val ZOOM_MULTIPLY_FACTOR = 0.5f

    @Volatile
    private var recentZoom: Float = 0f

    fun reset() {
        recentZoom = 0f
    }

    fun setValue(zoom: Float) {
        recentZoom = zoom
    }

    fun calculateZoom(diff: Float, onChanged: (Int) -> Unit) {
        if (diff == 0f) return

        // Example: from 100, a diff of 40 gives 120, while a diff of -300 gives -50, which is
        // clamped to 0.
        recentZoom += (diff * ZOOM_MULTIPLY_FACTOR)
        // clamp zoom to 0..1000
        recentZoom = min(1000f, max(recentZoom, 0f))
        onChanged(recentZoom.toInt())
    }
}
