/*
 * Returns a filter graph lowering pitch eight semitones, tempo restored by atempo.
 */
package com.fenriro.sdk.effects.ve.equalizer

class GiantEqualizerEffect(): BaseEqualizerEffect() {
    override fun getFilterGraph(): String {
        return "asetrate=44100*2^(-8/12),atempo=1/2^(-8/12)"
    }
}
