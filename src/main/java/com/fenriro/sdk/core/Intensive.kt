package com.fenriro.sdk.core

/**
 * Base interface for effects, which support intensity level.
 * Classes which implements this interface must provide backend for EditorEffectPlayer to control effect parameters.
 */
interface Intensive {

    /**
     * @param[intensity] - intensity value between 0.0 and 1.0
     */
    fun setIntensity(intensity: Float)
}
