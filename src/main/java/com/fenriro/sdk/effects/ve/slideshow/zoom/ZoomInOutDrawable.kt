package com.fenriro.sdk.effects.ve.slideshow.zoom

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import java.util.UUID

/**
 * Slideshow animation that zooms a picture in or out over [durationSec].
 */
class ZoomInOutDrawable(private val zoomIn: Boolean, private val durationSec: Int) : VisualEffectDrawable {

    private val uuid = UUID.randomUUID()

    override fun getUuid(): UUID = uuid

    override fun getType() = 1

    override fun getCacheKey(): String = "${javaClass.name}_${zoomIn}_$durationSec"

    override fun getRenderParamsProvider() = RenderParamsProvider { null }

    override fun createEffectRenderer(previewSize: Size): EffectRenderer =
        ZoomInOutRenderer(zoomIn, durationSec, previewSize)
}
