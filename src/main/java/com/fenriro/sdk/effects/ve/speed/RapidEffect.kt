package com.fenriro.sdk.effects.ve.speed

/**
 * [RapidEffect] is an acceleration VE effect with [speed] factor.
 *
 * @param speed - the valid range "From 1.0 to Infinity"
 *
 */
class RapidEffect(override val speed: Float = 2f) : BaseSpeedEffectDrawable() {
    init {
        // Speed 1.0 is accepted here, while SlowMotionEffect rejects it, so 1.0 always belongs to
        // this class.
        require(speed >= 1f) { "Speed should be >= 1.0 for RapidEffect" }
    }

    /**
     * Shares type 3 with SlowMotionEffect; the two are told apart only by speed.
     */
    override fun getType() = 3
}
