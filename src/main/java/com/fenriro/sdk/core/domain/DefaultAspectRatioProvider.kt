/*
 * Always provides a 9:16 ratio, that is 0.5625.
 */
package com.fenriro.sdk.core.domain

import com.fenriro.sdk.core.AspectRatio

class DefaultAspectRatioProvider : AspectRatioProvider {
    override fun provide(): AspectRatio {
        return AspectRatio(9.0 / 16)
    }
}
