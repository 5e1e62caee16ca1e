package com.fenriro.sdk.effects.ve.`object`

import android.util.Size

/**
 * [BitmapRenderer] that shows the frame of the GIF for the time since the effect started, looping.
 */
class GifRenderer(private val decoder: GifDecoder, sourceVideoSize: Size) : BitmapRenderer(null, sourceVideoSize) {

    private val frameEndsMs = decoder.getFrameDurationsMs().runningReduce { sum, duration -> sum + duration }
    private var currentFrame = -1

    override fun updateTexture(elapsedSec: Float) {
        val totalMs = frameEndsMs.lastOrNull()?.takeIf { it > 0 } ?: return
        val positionMs = (elapsedSec * 1000).toLong().coerceAtLeast(0) % totalMs
        val frame = frameEndsMs.indexOfFirst { positionMs < it }
        if (frame != currentFrame) {
            decoder.frameToTexture(frame)
            currentFrame = frame
        }
    }

    override fun release() {
        super.release()
        decoder.release()
    }
}
