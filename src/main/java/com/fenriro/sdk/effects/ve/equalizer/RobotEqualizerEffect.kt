/*
 * Returns a short echo filter: 15 ms delay with strong 0.9 decay.
 */
package com.fenriro.sdk.effects.ve.equalizer

class RobotEqualizerEffect(): BaseEqualizerEffect() {
    override fun getFilterGraph(): String {
        return "aecho=0.8:0.88:15:0.9"
    }
}
