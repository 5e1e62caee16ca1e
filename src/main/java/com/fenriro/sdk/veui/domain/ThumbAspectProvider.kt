/*
 * Supplies the thumbnail aspect mode and a default image ratio.
 */
package com.fenriro.sdk.veui.domain

interface ThumbAspectProvider {
    fun provide(): ThumbAspect

    companion object {
        const val DEFAULT_IMAGE_ASPECT_RATIO = 1.25f
    }
}
