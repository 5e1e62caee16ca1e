/*
 * Rotates a shader about its origin by replacing its local matrix, then returns it.
 */
package com.fenriro.sdk.veui.ext

import android.graphics.Matrix
import android.graphics.Shader

fun Shader.withRotation(degrees: Float): Shader {
    val m = Matrix()
    m.setRotate(degrees)
    setLocalMatrix(m)
    return this
}
