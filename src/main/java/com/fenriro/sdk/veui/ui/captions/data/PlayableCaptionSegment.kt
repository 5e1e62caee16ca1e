/*
 * Holds a caption segment position and whether to scroll.
 */
package com.fenriro.sdk.veui.ui.captions.data

data class PlayableCaptionSegment(val position: Int, val scroll: Boolean)

/**
 * Default value: position zero, with scrolling on.
 */
val defaultPlayableCaptionSegment = PlayableCaptionSegment(position = 0, scroll = true)
