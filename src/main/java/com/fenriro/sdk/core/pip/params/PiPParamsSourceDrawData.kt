package com.fenriro.sdk.core.pip.params

import android.graphics.Rect
import android.graphics.drawable.shapes.Shape

/**
 * @param rect a rect where the source frame can be rendered
 * @param shape a shape where the source frame can be rendered
 * */
data class PiPParamsSourceDrawData(
    val rect: Rect,
    val shape: Shape?
)
