package com.fenriro.sdk.effects.ve.speed

/**
 * [SlowMotionEffect] is a deceleration VE effect with [speed] factor.
 *
 * @param speed - must be less than 1.0
 */
class SlowMotionEffect(override val speed: Float = 0.5f) : BaseSpeedEffectDrawable() {
    init {
        // Zero and negative values also pass this check; only values of 1.0 and above are
        // rejected.
        require(speed < 1f) { "Speed should be < 1.0 for SlowMotionEffect" }
    }

    /**
     * Same type as RapidEffect, so speed alone separates the two.
     */
    override fun getType() = 3
}
