package com.fenriro.sdk.effects.ve.equalizer

class VibratoEqualizerEffect(): BaseEqualizerEffect() {
    override fun getFilterGraph(): String {
        // Vibrato at 12 Hz with the filter's default depth.
        val param =   "vibrato=f=12"
        return param
    }
}
