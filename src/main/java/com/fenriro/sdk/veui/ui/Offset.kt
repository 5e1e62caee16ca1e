package com.fenriro.sdk.veui.ui

/**
 * Offsets of the top, bottom, left and right sides.
 */
data class Offset(val top: Int, val bottom: Int, val left: Int, val right: Int)
