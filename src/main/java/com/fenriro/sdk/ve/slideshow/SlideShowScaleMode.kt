package com.fenriro.sdk.ve.slideshow

/**
 * How a picture is fitted into the video frame: [SCALE_INSIDE] shows it whole, [SCALE_OUTSIDE]
 * covers the frame, [SCALE_BALANCED] lies between the two.
 */
enum class SlideShowScaleMode {
    SCALE_INSIDE, SCALE_OUTSIDE, SCALE_BALANCED
}
