/*
 * Wraps the provider's bitmap in a drawable with the requested alignment, or returns null when the
 * provider supplies no bitmap.
 */
package com.fenriro.sdk.ve.effects.watermark

internal class BitmapWatermarkBuilder(
    private val watermarkProvider: WatermarkProvider
) : WatermarkBuilder {
    
    override fun buildWatermarkObject(alignment: WatermarkAlignment): WatermarkObjectDrawable? =
        watermarkProvider.watermarkBitmap?.run { WatermarkObjectDrawable(this, alignment) }
}
