package com.fenriro.sdk.core.domain

import com.fenriro.sdk.core.AspectRatio

/**
 * Provides an aspect ratio
 */
interface AspectRatioProvider {

    /**
     * Provides aspect ratio
     *
     */
    fun provide(): AspectRatio

}
