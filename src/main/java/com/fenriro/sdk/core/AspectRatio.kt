package com.fenriro.sdk.core

/**
 * Holds width divided by height, so values below 1 are portrait.
 */
data class AspectRatio(val aspect: Double) {
    companion object {
        /** 9:16 */
        const val ASPECT_9_16 = "9:16"
    }
}
