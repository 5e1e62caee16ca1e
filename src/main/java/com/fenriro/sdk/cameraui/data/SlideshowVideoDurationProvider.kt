package com.fenriro.sdk.cameraui.data

/**
 * Gives the fixed length, in milliseconds, of each slideshow video.
 */
interface SlideshowVideoDurationProvider {
    /**
     * Duration of recording 1 slideshow video in milliseconds
     */
    val slideshowVideoDuration: Long
}
