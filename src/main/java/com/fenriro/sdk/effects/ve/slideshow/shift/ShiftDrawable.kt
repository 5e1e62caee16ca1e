package com.fenriro.sdk.effects.ve.slideshow.shift

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import java.util.UUID

/**
 * Slideshow animation that slides a picture sideways over [durationSec].
 */
class ShiftDrawable(private val toLeft: Boolean, private val durationSec: Int) : VisualEffectDrawable {

    private val uuid = UUID.randomUUID()

    override fun getUuid(): UUID = uuid

    override fun getType() = 1

    override fun getCacheKey(): String = "${javaClass.name}_${toLeft}_$durationSec"

    override fun getRenderParamsProvider() = RenderParamsProvider { null }

    override fun createEffectRenderer(previewSize: Size): EffectRenderer =
        ShiftRenderer(toLeft, durationSec, previewSize)
}
