/*
 * Animated GIF overlay identified by its URI, with type code 2. Decoding is deferred: only the
 * provider is stored, and a decoder is opened when a renderer is created.
 */
package com.fenriro.sdk.effects.ve.`object`

import android.net.Uri
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.RenderParamsProvider
import java.util.UUID

class GifObjectDrawable(customUuid: UUID,
                                 private val gifDecoderProvider: GifDecoderProvider,
                                 private val uri: Uri,
                                 params: RenderParamsProvider) : BaseObjectDrawable<GifObjectDrawable>(customUuid,params) {

    override fun getType() = 2

    /**
     * Keyed by URI, so drawables for the same GIF share a key whatever their UUID.
     */
    override fun getCacheKey() = uri.toString()

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        // Every call asks the provider for a new decoder, so each renderer has its own decoder.
        return GifRenderer(gifDecoderProvider.provide(uri), drawSize)
    }

    override fun createCopy(): GifObjectDrawable {
        // RectParams are copied through createCopy, while any other provider is shared. The UUID,
        // provider and URI carry over unchanged.
        return when(params) {
            is RectParams -> GifObjectDrawable(customUuid,gifDecoderProvider, uri, params.createCopy())
            else -> GifObjectDrawable(customUuid, gifDecoderProvider,uri, params)
        }
    }
}
