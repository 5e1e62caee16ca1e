package com.fenriro.sdk.core.effects

/**
 * An effect that changes the playback speed of its range; above 1 is faster.
 */
interface SpeedEffectDrawable : EffectDrawable {
    val speed: Float
}
