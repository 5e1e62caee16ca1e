/*
 * Thumbnail aspect choice: follow each video's own ratio, or use a fixed ratio.
 */
package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.core.AspectRatio

sealed class ThumbAspect {
    object ByVideo : ThumbAspect()
    data class Fixed(val aspectRatio: AspectRatio) : ThumbAspect()
}
