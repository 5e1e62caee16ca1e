/*
 * Contract for a GIF source: size, frame durations, texture upload per frame, release.
 */
package com.fenriro.sdk.effects.ve.`object`

import android.util.Size

interface GifDecoder {
    fun getSize() : Size
    fun getFrameDurationsMs(): List<Long>
    fun frameToTexture(frameIndex: Int)
    fun release()
}
