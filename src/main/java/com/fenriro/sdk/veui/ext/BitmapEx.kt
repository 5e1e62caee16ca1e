package com.fenriro.sdk.veui.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import kotlin.math.min

/**
 * Sets [Bitmap] pixels by drawing a mask with RGB=255, A=255 for blurary area according to effect coordinate/shape
 * _and_ [Color.TRANSPARENT] otherwise.
 * @param coordinates coordinates of the masked area
 * @param type shape of mask
 */
fun Bitmap.drawBlurMask(
    coordinates: ObjectEffectCoordinatesParams,
    type: ObjectEffect.BlurEffect.ShapeType,
) {
    val maskPaint = Paint().apply {
        color = Color.WHITE
    }
    Canvas(this@drawBlurMask).apply {
        // CLEAR wipes every pixel, including reused bitmap content, so only the new shape stays
        // opaque.
        drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        when (type) {
            is ObjectEffect.BlurEffect.ShapeType.Circle -> {
                // The circle fits the smaller side and is centred in the coordinates box, so a
                // non-square box is not filled fully.
                val roundRectRadius = (min(coordinates.width, coordinates.height) / 2f)
                drawCircle(
                    coordinates.x + coordinates.width / 2f,
                    coordinates.y + coordinates.height / 2f,
                    roundRectRadius,
                    maskPaint
                )
            }

            is ObjectEffect.BlurEffect.ShapeType.Square -> {
                // The square is anchored at the top-left corner with the smaller side, not centred
                // like the circle.
                val minSide = min(coordinates.width, coordinates.height)
                val srcRect = RectF(
                    coordinates.x,
                    coordinates.y,
                    coordinates.x + minSide,
                    coordinates.y + minSide
                )
                drawRect(srcRect, maskPaint)
            }
        }
    }
}


/**
 * Creates a new bitmap and sets its pixels by drawing a mask with RGB=255, A=255 for blurary area according to effect coordinate/shape
 * _and_ [Color.TRANSPARENT] otherwise.
 *
 * @param coordinates coordinates of the masked area
 * @param type shape of mask
 * @param width of mask bitmap
 * @param height of mask bitmap
 */
fun createBlurMaskBitmap(
    width: Int,
    height: Int,
    coordinates: ObjectEffectCoordinatesParams,
    type: ObjectEffect.BlurEffect.ShapeType,
): Bitmap {
    // ALPHA_8 keeps only alpha, so the white paint acts purely as an opaque mask value.
    return Bitmap.createBitmap(
        width,
        height,
        Bitmap.Config.ALPHA_8
    ).apply {
        drawBlurMask(coordinates, type)
    }
}
