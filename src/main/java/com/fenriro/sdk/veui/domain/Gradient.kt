/*
 * Holds pairs of start and end color resources, one pair for each constant.
 */
package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.veui.R

internal enum class Gradient(val startColorRes: Int, val endColorRes: Int) {
    ORANGE(R.color.interaction_on_video_orange_dark, R.color.interaction_on_video_orange_light),
    BLACK(R.color.interaction_on_video_black_dark, R.color.interaction_on_video_black_light),
    /**
     * BLUE, PURPLE and PINK list the light color first, ORANGE and BLACK list the dark one first,
     * and WHITE uses the same color for both ends.
     */
    BLUE(R.color.interaction_on_video_blue_light, R.color.interaction_on_video_blue_dark),
    PURPLE(R.color.interaction_on_video_purple_light, R.color.interaction_on_video_purple_dark),
    PINK(R.color.interaction_on_video_pink_light, R.color.interaction_on_video_pink_dark),
    WHITE(R.color.white, R.color.white)
}
