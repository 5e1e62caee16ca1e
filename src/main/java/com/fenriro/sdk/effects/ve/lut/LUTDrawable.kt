/*
 * Wraps a LUT image as a visual effect. The bitmap is packed into a three-channel buffer once, at
 * construction. Each createEffectRenderer call builds a new LUTRenderer from that same buffer,
 * together with the image size, the derived LUT side and the video size.
 */
package com.fenriro.sdk.effects.ve.lut

import android.graphics.Bitmap
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.lut.LutUtils
import java.nio.ByteBuffer
import java.util.UUID

class LUTDrawable(pathKey: String,videoSize: Size,
                           bitmap: Bitmap) : VisualEffectDrawable {
    private val uuid = UUID.randomUUID()
    override fun getUuid(): UUID = uuid
    override fun getType() = 0
    private val cacheKey = pathKey
    override fun getCacheKey(): String = cacheKey

    private val buffer: ByteBuffer = LutUtils.packBitmapTo3ChBuffer(bitmap)
    private val videoSize = videoSize
    private val lutImageWidth = bitmap.getWidth()
    private val lutImageHeight = bitmap.getHeight()
    private val lutSide = LutUtils.getLutSide(lutImageWidth, lutImageHeight);

    init {
        // Construction fails here when LutUtils derives side 0 from the image dimensions, so no
        // renderer is built from such an image.
        if(lutSide == 0) {
            throw RuntimeException(" Wrong LUT Side ")
        }
    }

    /**
     * Output size comes from the constructor's videoSize, not from drawSize.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return LUTRenderer(buffer, lutImageWidth, lutImageHeight, lutSide,videoSize)
    }

    override fun getRenderParamsProvider(): RenderParamsProvider = RenderParamsProvider { null }
}
