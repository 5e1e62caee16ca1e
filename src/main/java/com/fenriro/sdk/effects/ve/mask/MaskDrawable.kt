package com.fenriro.sdk.effects.ve.mask

import android.net.Uri
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualMaskEffectDrawable
import java.util.UUID

/**
 * An AR mask effect from [effectUri]. It is drawn by the mask renderer that the effects drawer
 * keeps under [MASK_SHADER_KEY]; without one the effect is left out.
 */
open class MaskDrawable(override val effectUri: Uri) : VisualMaskEffectDrawable {

    private val uuid = UUID.randomUUID()

    override fun getUuid(): UUID = uuid

    override fun getType() = 4

    override fun getCacheKey(): String = MASK_SHADER_KEY

    override fun getRenderParamsProvider() = RenderParamsProvider { null }

    override val name: String
        get() = effectUri.lastPathSegment.orEmpty()

    override fun createEffectRenderer(previewSize: Size): EffectRenderer =
        throw IllegalStateException("No mask renderer for $effectUri")

    companion object {
        const val MASK_SHADER_KEY = "MASK_SHADER_KEY"
    }
}
