/*
 * Shared base for object overlays. It stores the UUID and render-params provider passed in and
 * returns them as they are, so a copy built with the same UUID reports the same id. Subclasses
 * supply the type code, cache key, renderer and copy.
 */
package com.fenriro.sdk.effects.ve.`object`

import com.fenriro.sdk.core.Copyable
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import java.util.UUID

abstract class BaseObjectDrawable<T>(
    protected val customUuid: UUID,
    protected val params: RenderParamsProvider
) : VisualEffectDrawable, Copyable<T> {

    override fun getUuid(): UUID = customUuid

    override fun getRenderParamsProvider(): RenderParamsProvider = params

    abstract override fun getType(): Int
}
