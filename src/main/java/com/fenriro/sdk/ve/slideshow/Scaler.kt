package com.fenriro.sdk.ve.slideshow

import android.graphics.RectF
import android.util.Size
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Places a picture of one size into a frame of another.
 */
abstract class Scaler {

    /** @return the rect of the frame that the picture is drawn into, centered */
    fun scale(picture: Size, frame: Size): RectF {
        val scaleX = frame.width.toFloat() / picture.width
        val scaleY = frame.height.toFloat() / picture.height
        val scale = chooseScale(min(scaleX, scaleY), max(scaleX, scaleY))
        val width = picture.width * scale
        val height = picture.height * scale
        val left = (frame.width - width) / 2f
        val top = (frame.height - height) / 2f
        return RectF(left, top, left + width, top + height)
    }

    /** @param fit the scale that shows the whole picture, @param cover the one that fills the frame */
    protected abstract fun chooseScale(fit: Float, cover: Float): Float
}

class ScalerInside : Scaler() {
    override fun chooseScale(fit: Float, cover: Float) = fit
}

class ScalerOutside : Scaler() {
    override fun chooseScale(fit: Float, cover: Float) = cover
}

class ScalerBalanced : Scaler() {
    override fun chooseScale(fit: Float, cover: Float) = sqrt(fit * cover)
}
