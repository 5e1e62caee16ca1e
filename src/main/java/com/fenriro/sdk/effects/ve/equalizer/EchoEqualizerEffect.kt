/*
 * Returns a single echo filter: 60 ms delay, decay 0.6.
 */
package com.fenriro.sdk.effects.ve.equalizer

class EchoEqualizerEffect(): BaseEqualizerEffect() {
    override fun getFilterGraph(): String {
        return "aecho=1.0:0.7:60:0.6"
    }
}
