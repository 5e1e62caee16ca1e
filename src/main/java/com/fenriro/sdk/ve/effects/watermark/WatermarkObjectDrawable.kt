/*
 * Renders a watermark bitmap as a visual effect scaled to the video frame. The first
 * createEffectRenderer call scales the bitmap so its longer side is a quarter of the matching
 * frame side. That call also computes the corners from the alignment and caches both results.
 * getRenderParamsProvider relies on that call having run first.
 */
package com.fenriro.sdk.ve.effects.watermark

import android.graphics.Bitmap
import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.effects.ve.`object`.BitmapRenderer

import java.util.UUID

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Render Watermark object
 *
 * @param initialBitmap bitmap to build from
 * @param alignment    alignment setup
 */
class WatermarkObjectDrawable(
    private val initialBitmap: Bitmap,
    private val alignment: WatermarkAlignment
) :
    VisualEffectDrawable {
    private var drawBitmap: Bitmap? = null
    private var params: RenderParamsProvider? = null

    /**
     * Later calls reuse the bitmap scaled for the first drawSize.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        BitmapRenderer(
            bitmap =
            drawBitmap ?: createWatermark(initialBitmap, alignment, drawSize)
                .apply {
                    this@WatermarkObjectDrawable.drawBitmap = first
                    if (this.first != initialBitmap) {
                        // createScaledBitmap can return the source itself when the sizes already
                        // match, so the source is recycled only when a distinct copy exists.
                        initialBitmap.recycle()
                    }
                    params = this.second
                }.first,
            sourceVideoSize = drawSize
        )

    private fun createWatermark(
        bitmap: Bitmap,
        watermarkAlignment: WatermarkAlignment,
        videoSize: Size
    ): Pair<Bitmap, RenderParamsProvider> = when {
        // Equal sides take the width branch. Example: a 400x200 bitmap on a 1920x1080 video gives
        // 1920*0.25/400 = 1.2, which scales it to 480x240.
        max(bitmap.width, bitmap.height) == bitmap.width -> {
            videoSize.width * MAX_SIDE_RATIO / bitmap.width
        }
        else -> {
            videoSize.height * MAX_SIDE_RATIO / bitmap.height
        }
    }.let {
        Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * it).roundToInt(),
            (bitmap.height * it).roundToInt(),
            true
        )
    }.let { scaledBitmap ->
        scaledBitmap to watermarkAlignment.rectParams(
            videoSize,
            Size(scaledBitmap.width, scaledBitmap.height)
        )
    }

    /**
     * Keyed on the source bitmap's string form rather than on its scaled copy.
     */
    override fun getCacheKey(): String = initialBitmap.toString()

    /**
     * Throws until createEffectRenderer has built the watermark.
     */
    override fun getRenderParamsProvider(): RenderParamsProvider =
        params ?: throw UninitializedPropertyAccessException("params")

    override fun getType(): Int = 5

    /**
     * Generated once per instance.
     */
    private val uuid: UUID = UUID.randomUUID()

    override fun getUuid(): UUID = uuid

    companion object {

        private const val MAX_SIDE_RATIO = 0.25F
    }
}
