/*
 * Immutable value with structural equality that groups thumbnail size, a fractional per-screen
 * count and scale.
 */
package com.fenriro.sdk.veui.data

data class ThumbParams(
    val imageWidth: Int,
    val imageHeight: Int,
    val numImagesPerScreen: Double,
    val scale: Double
)
