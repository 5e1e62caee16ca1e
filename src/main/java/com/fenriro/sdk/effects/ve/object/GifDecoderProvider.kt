/*
 * Creates a GifDecoder for a URI; GifObjectDrawable calls it per renderer.
 */
package com.fenriro.sdk.effects.ve.`object`

import android.net.Uri

interface GifDecoderProvider {
    fun provide(uri: Uri) : GifDecoder
}
