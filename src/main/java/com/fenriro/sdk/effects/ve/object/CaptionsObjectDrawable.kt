/*
 * Caption overlay drawn from a prepared bitmap, with type code 10. Each renderer is a new
 * BitmapRenderer over that bitmap at the requested draw size. The cache key is the bitmap's string
 * form.
 */
package com.fenriro.sdk.effects.ve.`object`

import android.graphics.Bitmap
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.RenderParamsProvider
import java.util.UUID

class CaptionsObjectDrawable(customUuid: UUID, private val bitmap: Bitmap, params: RenderParamsProvider) : BaseObjectDrawable<CaptionsObjectDrawable>(customUuid, params) {

    override fun getType() = 10

    override fun getCacheKey() = bitmap.toString()

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return BitmapRenderer(bitmap, drawSize)
    }

    override fun createCopy(): CaptionsObjectDrawable {
        // Copies keep the UUID and bitmap. RectParams get their own copy through createCopy, while
        // any other provider is shared by reference.
        return when(params) {
            is RectParams -> CaptionsObjectDrawable(customUuid, bitmap, params.createCopy())
            else -> CaptionsObjectDrawable(customUuid, bitmap, params)
        }
    }

}
