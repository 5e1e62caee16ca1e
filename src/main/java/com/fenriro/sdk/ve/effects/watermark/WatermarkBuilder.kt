/*
 * Contract for producing an aligned watermark drawable, or null when none is available.
 */
package com.fenriro.sdk.ve.effects.watermark

interface WatermarkBuilder {

    fun buildWatermarkObject(alignment: WatermarkAlignment): WatermarkObjectDrawable?
}
