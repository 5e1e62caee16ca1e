/*
 * Describes where a watermark sits on a frame and turns that choice into the four corner points of
 * its rectangle. Each corner variant carries pixel margins from its two nearest edges, which
 * default to zero, while Center takes none. rectParams returns the corners in the order top-left,
 * top-right, bottom-left, bottom-right, each as an x, y pair.
 */
package com.fenriro.sdk.ve.effects.watermark

import android.util.Size

import com.fenriro.sdk.core.effects.RectParams

sealed class WatermarkAlignment {

    /**
     * Both margins push the watermark inward from the top and left edges.
     */
    class TopLeft(val marginTopPx: Float = 0F,
                            val marginLeftPx:Float = 0F) : WatermarkAlignment()
    /**
     * The right margin is subtracted from the frame width, so it moves the watermark leftward.
     */
    class TopRight(val marginTopPx: Float = 0F,
                             val marginRightPx:Float = 0F) : WatermarkAlignment()
    /**
     * The bottom margin is subtracted from the frame height, so it moves the watermark upward.
     */
    class BottomLeft(val marginBottomPx: Float = 0F,
                               val marginLeftPx:Float = 0F) : WatermarkAlignment()
    class BottomRight(val marginBottomPx: Float = 0F,
                                val marginRightPx:Float = 0F) : WatermarkAlignment()
    /**
     * Centred on both axes, with an equal gap left and right and an equal gap above and below.
     */
    object Center : WatermarkAlignment()

    /**
     * Example: a 1000x500 frame with a 200x100 watermark at BottomRight(10, 20) gives corners
     * (780, 390), (980, 390), (780, 490) and (980, 490). Center puts the same watermark at
     * 400..600 across and 200..300 down. Nothing clamps the result, so a watermark larger than the
     * frame yields negative coordinates.
     */
    fun rectParams(screenSize:Size, waterSize: Size) = when (this) {
        is Center -> RectParams(
            (screenSize.width - waterSize.width)/2f,
            (screenSize.height - waterSize.height)/2f,

            screenSize.width - (screenSize.width - waterSize.width)/2f,
            (screenSize.height - waterSize.height)/2f,

            (screenSize.width - waterSize.width)/2f,
            screenSize.height - (screenSize.height - waterSize.height)/2f,

            screenSize.width - (screenSize.width - waterSize.width)/2f,
            screenSize.height - (screenSize.height - waterSize.height)/2f
        )
        is TopLeft -> RectParams(
            marginLeftPx,
            marginTopPx,

            marginLeftPx + waterSize.width,
            marginTopPx,

            marginLeftPx,
            marginTopPx + waterSize.height,

            marginLeftPx + waterSize.width,
            marginTopPx + waterSize.height
        )
        is TopRight -> RectParams(
            screenSize.width - waterSize.width - marginRightPx,
            marginTopPx,

            screenSize.width.toFloat() - marginRightPx,
            marginTopPx,

            screenSize.width.toFloat() - waterSize.width - marginRightPx,
            marginTopPx + waterSize.height,

            screenSize.width.toFloat() - marginRightPx,
            marginTopPx + waterSize.height
        )
        is BottomLeft -> RectParams(
            marginLeftPx,
            screenSize.height - waterSize.height - marginBottomPx,

            marginLeftPx + waterSize.width,
            screenSize.height - waterSize.height - marginBottomPx,

            marginLeftPx,
            screenSize.height - marginBottomPx,

            marginLeftPx + waterSize.width,
            screenSize.height - marginBottomPx
        )
        is BottomRight -> RectParams(
            screenSize.width - waterSize.width - marginRightPx,
            screenSize.height - waterSize.height - marginBottomPx,

            screenSize.width.toFloat() - marginRightPx,
            screenSize.height - waterSize.height - marginBottomPx,

            screenSize.width - waterSize.width - marginRightPx,
            screenSize.height - marginBottomPx,

            screenSize.width.toFloat() - marginRightPx,
            screenSize.height - marginBottomPx
        )
    }
}
