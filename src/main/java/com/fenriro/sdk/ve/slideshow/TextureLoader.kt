/*
 * Loads one slide into a given GL texture and returns its size.
 */
package com.fenriro.sdk.ve.slideshow

import android.util.Size

interface TextureLoader {
    fun load(textureID: Int, scaler: Scaler): Size
}
