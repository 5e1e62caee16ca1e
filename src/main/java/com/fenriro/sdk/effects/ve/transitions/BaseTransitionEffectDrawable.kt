/*
 * Base for transition drawables that carry a duration in seconds. Each one reports type 8 and a
 * fresh UUID, and its render-params provider yields null.
 */
package com.fenriro.sdk.effects.ve.transitions

import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import java.util.UUID

abstract class BaseTransitionEffectDrawable(val durationSec: Float) :
    VisualEffectDrawable {
    override fun getUuid(): UUID = uuid

    override fun getType(): Int = 8

    /**
     * All instances of one concrete class share this cache key.
     */
    override fun getCacheKey(): String = javaClass.name

    override fun getRenderParamsProvider(): RenderParamsProvider = RenderParamsProvider {
        null
    }

    private val uuid = UUID.randomUUID()
}

const val TRANSITION_OFFSET = 1000L
