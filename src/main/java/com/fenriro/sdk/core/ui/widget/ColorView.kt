/*
 * Draws an oval filled with a solid color or a gradient, then paints a state-list overlay from the
 * bg_color resource on top of it. Setting color or colors changes only the oval's fill.
 * onSizeChanged stretches both drawables to the full view bounds, and onDraw paints the oval first
 * so the overlay stays above it.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import com.fenriro.sdk.core.ui.R

class ColorView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attr, defStyle) {

    private val colorInternal = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
    }
    /**
     * This is null when the resource is not a StateListDrawable, and the overlay is then skipped
     * when sizing and drawing.
     */
    private val colorCheckableBackground = context.getDrawable(R.drawable.bg_color) as? StateListDrawable

    var color = 0
        set(value) {
            field = value
            colorInternal.setColor(value)
        }

    var colors = intArrayOf(Color.WHITE)
        set(value) {
            field = value
            // A one-entry array is applied as a solid fill, while two or more entries become the
            // gradient's colors.
            if (value.size == 1) colorInternal.setColor(value[0]) else colorInternal.colors = value
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        colorInternal.setBounds(0, 0, w, h)
        colorCheckableBackground?.setBounds(0, 0, w, h)
    }

    override fun onDraw(canvas: Canvas) {
        colorInternal.draw(canvas)
        colorCheckableBackground?.draw(canvas)
    }
}
