/*
 * Returns a vibrato filter graph modulating pitch at 12 Hz.
 */
package com.fenriro.sdk.effects.ve.equalizer

class VibratoEqualizerEffect(): BaseEqualizerEffect() {
    override fun getFilterGraph(): String {
        return "vibrato=f=12"
    }
}
