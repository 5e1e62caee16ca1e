package com.fenriro.sdk.veui.domain

import android.view.View
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.fenriro.sdk.veui.R
import java.nio.ByteBuffer

/**
 * A sticker picked in the sticker list, as the editors add it: the loaded GIF's bytes and size,
 * the sticker's id and title, and the URL of its full-resolution GIF. [playParams] is the play
 * range of the sticker it replaces, when it replaces one.
 */
data class StickerEffectCreationParams(
    val id: String,
    val title: String,
    val hiResUrl: String,
    val width: Int,
    val height: Int,
    val stickerBuffer: ByteBuffer,
    var playParams: EffectPlaybackParams? = null
) {
    companion object {

        /** Reads the GIF and the sticker that the sticker list put on the tapped view's tags; none while it still loads. */
        fun create(view: View): StickerEffectCreationParams? {
            val gif = view.getTag(R.id.tag_editor_sticker_resource) as? GifDrawable ?: return null
            val sticker = view.getTag(R.id.tag_editor_sticker_data) as? Sticker ?: return null
            return StickerEffectCreationParams(
                id = sticker.id,
                title = sticker.title,
                hiResUrl = sticker.originalUrl,
                width = gif.intrinsicWidth,
                height = gif.intrinsicHeight,
                stickerBuffer = gif.buffer
            )
        }
    }
}
