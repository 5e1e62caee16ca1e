@file:JvmName("ObjectEffectCoordinatesParamsKt")

package com.fenriro.sdk.veui.domain

import android.util.Size
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams.Companion.ROTATION_DEFAULT
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams.Companion.SCALE_FACTOR_DEFAULT
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams.Companion.SCALE_FACTOR_WIDTH
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams.Companion.SCALE_FACTOR_WIDTH_INDENT
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams.Companion.UNSPECIFIED_COORDINATE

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

    // With relativePositionX 0.5 on a 1000px video and a 200px effect: (800-200)*0.5 = 300, then
    // 100 is added for the indent, giving x=400.
    val effectX = if (x == UNSPECIFIED_COORDINATE) {
        (videoSize.width * SCALE_FACTOR_WIDTH - effectWidth) * relativePositionX
    } else x
    // A negative x means the effect is wider than the usable width, so the scale is shrunk to fit
    // it. Zero width or scale skips this to avoid dividing by zero.
    val scaleFactorWidth = if (effectX < 0 && effectWidth != 0 && scale != 0f) {
        videoSize.width * SCALE_FACTOR_WIDTH / (effectWidth * scale)
    } else {
        1f
    }
    val effectY = if (y == UNSPECIFIED_COORDINATE) {
        (videoSize.height - effectHeight) * relativePositionY
    } else y

    // The indent is added even to an x passed in by the caller.
    return ObjectEffectCoordinatesParams(
        x = effectX + videoSize.width * SCALE_FACTOR_WIDTH_INDENT,
        y = effectY,
        width = effectWidth.toFloat(),
        height = effectHeight.toFloat(),
        scale = scaleFactorWidth * scale,
        rotation = rotation,
    )
}
