/*
 * Supplies a thumbnail aspect that is always fixed at a ratio of 1.25.
 */
package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.core.AspectRatio

internal class DefaultThumbAspectProvider: ThumbAspectProvider {
    override fun provide(): ThumbAspect {
        return ThumbAspect.Fixed(AspectRatio(1.25))
    }
}
