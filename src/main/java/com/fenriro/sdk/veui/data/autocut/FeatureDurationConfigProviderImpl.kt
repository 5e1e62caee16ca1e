/*
 * Reads the total video duration limit from EditorConfig and checks whether a set of videos plus
 * slideshows fits within it.
 */
package com.fenriro.sdk.veui.data.autocut

import com.fenriro.sdk.core.data.autocut.FeatureDurationConfigProvider
import com.fenriro.sdk.veui.data.EditorConfig

class FeatureDurationConfigProviderImpl(
    private val editorConfig: EditorConfig
) : FeatureDurationConfigProvider {

    override fun getMaxTotalVideoDuration(): Long =
        editorConfig.maxTotalVideoDurationMs

    override fun validateDuration(videoDurations: List<Long>, amountOfSlideshows: Int): Boolean {
        // Each slideshow counts as a fixed source duration. For example, 2 slideshows at 3000 ms
        // make 6000 ms.
        val slidesDuration = amountOfSlideshows * editorConfig.slideShowSourceVideoDurationMs
        val videoDuration = videoDurations.sum()
        // The limit is inclusive: a total exactly equal to the maximum passes. An empty list with
        // zero slideshows gives 0.
        return editorConfig.maxTotalVideoDurationMs >= slidesDuration + videoDuration
    }
}
