/*
 * Text overlay drawn from a prepared bitmap, with type code 7. Its renderer, cache key and copy
 * logic match the caption drawable.
 */
package com.fenriro.sdk.effects.ve.`object`

import android.graphics.Bitmap
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.RenderParamsProvider
import java.util.UUID

class TextObjectDrawable(customUuid: UUID, private val bitmap: Bitmap, params: RenderParamsProvider) : BaseObjectDrawable<TextObjectDrawable>(customUuid, params) {

    override fun getType() = 7
    override fun getCacheKey() = bitmap.toString()

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return BitmapRenderer(bitmap, drawSize)
    }

    override fun createCopy(): TextObjectDrawable {
        // Copies keep the UUID and bitmap. Only RectParams are duplicated; any other provider is
        // shared.
        return when(params) {
            is RectParams -> TextObjectDrawable(customUuid,bitmap, params.createCopy())
            else -> TextObjectDrawable(customUuid, bitmap, params)
        }
    }
}
