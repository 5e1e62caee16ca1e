/*
 * Describes where an object effect sits on the video (position, size, scale and rotation), carries
 * that through Parcels and derives it in two ways. recalculateEffectCoordinates resizes an
 * existing effect when its bounding area changes and keeps it centred.
 * buildObjectEffectCoordinatesParams places a new effect inside a band 80% of the video width,
 * shifted by a 10% indent, and lowers its scale when the effect is wider than that band.
 */
package com.fenriro.sdk.veui.domain

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import android.util.Size
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams.Companion.ROTATION_DEFAULT
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams.Companion.SCALE_FACTOR_DEFAULT
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams.Companion.SCALE_FACTOR_WIDTH
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams.Companion.SCALE_FACTOR_WIDTH_INDENT
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams.Companion.UNSPECIFIED_COORDINATE

data class ObjectEffectCoordinatesParams(
    val x: Float = 0f,
    val y: Float = 0f,
    val width: Float = 0f,
    val height: Float = 0f,
    val scale: Float = 0f,
    val rotation: Float = ROTATION_DEFAULT
) : Parcelable {

    fun debugPretty() = "[$x:$y]"

    override fun describeContents(): Int = 0

    /**
     * Fields are written in declaration order, and CREATOR reads them back in that same order;
     * changing one side alone shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(x)
        parcel.writeFloat(y)
        parcel.writeFloat(width)
        parcel.writeFloat(height)
        parcel.writeFloat(scale)
        parcel.writeFloat(rotation)
    }

    companion object {

        const val SCALE_FACTOR_MAX = 10.0f
        const val SCALE_FACTOR_MIN = 0.2f
        // The factor is only for the Text effect.
        const val SCALE_FACTOR_TEXT_MIN = 0.05f
        const val SCALE_FACTOR_TEXT_MAX = 4.0f

        const val ROTATION_DEFAULT = 0f

        const val SCALE_FACTOR_WIDTH = 0.8f
        const val SCALE_FACTOR_WIDTH_INDENT = 0.1f

        const val UNSPECIFIED_COORDINATE = -1f
        const val SCALE_FACTOR_DEFAULT = 1f

        fun recalculateEffectCoordinates(
            effect: ObjectEffect,
            previousCoordinatesParams: ObjectEffectCoordinatesParams,
            newCoordinatesParams: ObjectEffectCoordinatesParams
        ): ObjectEffectCoordinatesParams {
            // The ratio of new to previous width scales both sides of the effect, which keeps its
            // aspect ratio; for example, widths 100 to 200 give a ratio of 2, so a 50x30 effect
            // becomes 100x60.
            val widthRatio = newCoordinatesParams.width / previousCoordinatesParams.width
            val width = effect.coordinatesParams.width * widthRatio
            val height = effect.coordinatesParams.height * widthRatio
            // The resized effect is centred in the new area: with new x 10 and width 200, x
            // becomes 10 + (200 - 100) / 2 = 60. Scale and rotation are taken from
            // newCoordinatesParams.
            val x = newCoordinatesParams.x + (newCoordinatesParams.width - width) / 2f
            val y = newCoordinatesParams.y + (newCoordinatesParams.height - height) / 2f

            return newCoordinatesParams.copy(
                x = x,
                y = y,
                width = width,
                height = height
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ObjectEffectCoordinatesParams> =
            object : Parcelable.Creator<ObjectEffectCoordinatesParams> {
                override fun createFromParcel(parcel: Parcel) =
                    ObjectEffectCoordinatesParams(
                        x = parcel.readFloat(),
                        y = parcel.readFloat(),
                        width = parcel.readFloat(),
                        height = parcel.readFloat(),
                        scale = parcel.readFloat(),
                        rotation = parcel.readFloat(),
                    )

                override fun newArray(size: Int) = arrayOfNulls<ObjectEffectCoordinatesParams?>(size)
            }
    }
}

fun buildObjectEffectCoordinatesParams(
    x: Float = UNSPECIFIED_COORDINATE,
    y: Float = UNSPECIFIED_COORDINATE,
    effectWidth: Int,
    effectHeight: Int,
    videoSize: Size,
    scale: Float = SCALE_FACTOR_DEFAULT,
    rotation: Float = ROTATION_DEFAULT,
    relativePositionX: Float = 0.5f,
    relativePositionY: Float = 0.5f
): ObjectEffectCoordinatesParams {

    // An x or y equal to -1 counts as unspecified and is derived from the relative position; for a
    // 1000x500 video, a 200x100 effect and positions of 0.5, this gives x 300 and y 200.
    val effectX = if (x == UNSPECIFIED_COORDINATE) {
        (videoSize.width * SCALE_FACTOR_WIDTH - effectWidth) * relativePositionX
    } else x
    // A negative x means the effect is wider than the 80% band, so the scale is reduced to fit it:
    // an effect width of 1000 gives x -100 and a factor of 800 / 1000 = 0.8.
    val scaleFactorWidth = if (effectX < 0 && effectWidth != 0 && scale != 0f) {
        videoSize.width * SCALE_FACTOR_WIDTH / (effectWidth * scale)
    } else {
        1f
    }
    val effectY = if (y == UNSPECIFIED_COORDINATE) {
        (videoSize.height - effectHeight) * relativePositionY
    } else y

    // The 10% indent is added to every x, including one passed in, so the example above ends at x
    // 400.
    return ObjectEffectCoordinatesParams(
        x = effectX + videoSize.width * SCALE_FACTOR_WIDTH_INDENT,
        y = effectY,
        width = effectWidth.toFloat(),
        height = effectHeight.toFloat(),
        scale = scaleFactorWidth * scale,
        rotation = rotation,
    )
}
