/*
 * Text-on-video alignments, each carrying a Gravity value, an index and a constraint bias from 0
 * to 1.
 */
package com.fenriro.sdk.core.ui

import android.view.Gravity

/**
 * Text alignment types for text on video.
 */
enum class TextOnVideoAlignment(
    val value: Int,
    val index: Int,
    val constraintBias: Float
) {
    START(
        Gravity.START,
        0,
        0f
    ),
    CENTER(
        Gravity.CENTER,
        1,
        0.5f
    ),
    END(
        Gravity.END,
        2,
        1f
    );

    /**
     * Cycles by index: END (2) gives (2 + 1) % 3 = 0, which is START when the indexes match
     * declaration order.
     */
    fun next(): TextOnVideoAlignment = values()[(index + 1) % values().size]

    companion object {
        val DEFAULT = CENTER

        /**
         * Any unmatched index falls back to CENTER.
         */
        fun findByIndex(index: Int): TextOnVideoAlignment =
            values().find { it.index == index } ?: DEFAULT
    }
}
