/*
 * Returns a filter graph raising pitch six semitones, tempo restored by atempo.
 */
package com.fenriro.sdk.effects.ve.equalizer

class ElfEqualizerEffect(): BaseEqualizerEffect() {
    override fun getFilterGraph(): String {
        return "asetrate=44100*2^(6/12),atempo=1/2^(6/12)"
    }
}
