package com.fenriro.sdk.effects.ve.blur

/**
 * A drawable whose mask bitmap is redrawn in place: the renderer uploads it again on its next frame.
 */
interface MaskReloader {
    fun requestMaskReload()
}
