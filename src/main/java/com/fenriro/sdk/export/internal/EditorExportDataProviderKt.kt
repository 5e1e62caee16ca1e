@file:JvmName("EditorExportDataProviderKt")

package com.fenriro.sdk.export.internal

import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.ve.effects.VisualTimedEffect

fun VisualTimedEffect.scaleRectParams(scale: Float): RectParams? {
    // Effects whose render params are not RectParams are left unscaled and give null.
    return (drawable.renderParamsProvider as? RectParams)?.also {
        it.scaleRectParams(scale)
    }
}

fun RectParams.scaleRectParams(scale: Float) {
    val buffer = renderParams
    // The whole buffer is read and then rewound so later readers start from the first value again.
    val oldArr = FloatArray(buffer.capacity())
    buffer.get(oldArr)
    buffer.rewind()
    // All eight values are multiplied by the same factor, so positions and sizes scale together.
    val newArr = oldArr.map { it * scale }.toFloatArray()
    set(newArr[0], newArr[1], newArr[2], newArr[3], newArr[4], newArr[5], newArr[6], newArr[7])
}
