/*
 * Sets a RectParams to the four corners (x,y), (x+w,y), (x,y+h) and (x+w,y+h) after the rectangle
 * is scaled and then rotated about its centre.
 */
package com.fenriro.sdk.ve.ext

import android.graphics.Matrix
import com.fenriro.sdk.core.effects.RectParams

fun RectParams.setCoordinates(
    x: Float,
    y: Float,
    width: Float,
    height: Float,
    scale: Float,
    rotation: Float,
    transformationMatrix: Matrix = Matrix()
) {
    val xWidth = x + width
    val yHeight = y + height
    val points = floatArrayOf(
        x, y,
        xWidth, y,
        x, yHeight,
        xWidth, yHeight
    )

    transformationMatrix.apply {
        // Reset clears any earlier state of a caller-supplied matrix; for example, x=0 and
        // width=10 put the pivot at 5.
        reset()

        val scaleX = x + width / 2f
        val scaleY = y + height / 2f
        postScale(scale, scale, scaleX, scaleY)
        postRotate(rotation, scaleX, scaleY)
        mapPoints(points)
    }

    set(
        points[0], points[1],
        points[2], points[3],
        points[4], points[5],
        points[6], points[7]
    )
}
