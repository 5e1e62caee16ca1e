/*
 * Playback speed factors, each paired with its reciprocal by opposite; X1 maps to itself.
 */
package com.fenriro.sdk.core.ui

enum class Speed(val value: Float) {
    X03(0.3333333f),
    X05(.5f),
    X1(1f),
    X2(2f),
    X3(3f);

    val opposite: Speed
        get() = when (this) {
            X2 -> X05
            X3 -> X03
            X05 -> X2
            X03 -> X3
            else -> X1
        }
}
