/*
 * Supplies a maximum total video duration and validates clip durations together with a slideshow
 * count.
 */
package com.fenriro.sdk.core.data.autocut

interface FeatureDurationConfigProvider {
    fun getMaxTotalVideoDuration(): Long
    fun validateDuration(
        videoDurations: List<Long>,
        amountOfSlideshows: Int
    ): Boolean
}
