/*
 * Mutable timeline span from start to end position, with its color.
 */
package com.fenriro.sdk.veui.domain

data class TimeLineEntryPosition(var startPosition: Float, var endPosition: Float, var colorInt: Int)
