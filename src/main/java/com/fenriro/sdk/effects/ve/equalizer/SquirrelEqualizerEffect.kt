/*
 * Returns a filter graph raising pitch three semitones, tempo restored by atempo.
 */
package com.fenriro.sdk.effects.ve.equalizer

class SquirrelEqualizerEffect(): BaseEqualizerEffect() {
    override fun getFilterGraph(): String {
        return "asetrate=44100*2^(3/12),atempo=1/2^(3/12)"
    }
}
