package com.fenriro.sdk.core.effects

/**
 * A single-method interface, so a lambda can implement it.
 */
fun interface EqualizerEffect {

    /**
     * Get equalizer effect as a filter graph expression.
     */
    fun getFilterGraph(): String

}
