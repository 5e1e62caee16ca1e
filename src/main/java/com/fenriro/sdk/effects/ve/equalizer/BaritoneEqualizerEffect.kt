/*
 * Returns a filter graph lowering pitch 1.5 semitones while atempo keeps speed.
 */
package com.fenriro.sdk.effects.ve.equalizer

class BaritoneEqualizerEffect(): BaseEqualizerEffect() {
    override fun getFilterGraph(): String {
        return "asetrate=44100*2^(-1.5/12),atempo=1/2^(-1.5/12)"
    }
}
