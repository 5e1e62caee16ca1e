/*
 * Recolours a drawable in a way that depends on its concrete type. Vectors get an SRC_IN filter,
 * so only their drawn pixels take the colour. Other drawable types stay unchanged.
 */
package com.fenriro.sdk.core.ui.ext

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.VectorDrawable
import androidx.annotation.ColorInt

fun Drawable.applyColor(@ColorInt color: Int) {
    when (this) {
        is ShapeDrawable -> paint.color = color
        is GradientDrawable -> setColor(ColorStateList.valueOf(color))
        is ColorDrawable -> setColor(color)
        is VectorDrawable -> colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        else -> Unit
    }
}
