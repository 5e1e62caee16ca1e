@file:JvmName("PlayableCaptionSegmentKt")

package com.fenriro.sdk.veui.ui.captions.data

/**
 * Starts at the first segment with scrolling enabled, so the list shows it initially.
 */
val defaultPlayableCaptionSegment = PlayableCaptionSegment(position = 0, scroll = true)
