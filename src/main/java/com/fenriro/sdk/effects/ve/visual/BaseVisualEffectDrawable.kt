/*
 * Base class for visual effect drawables. Each instance gets its own random UUID, reports type 1,
 * supplies a params provider that returns null, and uses the runtime class name as its cache key.
 */
package com.fenriro.sdk.effects.ve.visual

import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import java.util.UUID

abstract class BaseVisualEffectDrawable : VisualEffectDrawable {

    private val uuid = UUID.randomUUID()

    override fun getUuid() = uuid

    override fun getType() = 1

    override fun getRenderParamsProvider(): RenderParamsProvider {
        return RenderParamsProvider { null }
    }

    override fun getCacheKey(): String {
        return javaClass.name
    }

    /**
     * javaClass is the concrete subclass. Construction fails with IllegalArgumentException when
     * the license does not cover that subclass's effect id.
     */
    init {
        val effectId = VideoEffectsHelper.getIdByEffectClass(javaClass)
        require(FenriroLicenseManager.supportsVisualEffect(effectId)) { "Not available" }
    }
}
