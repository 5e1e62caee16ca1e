/*
 * Draws a round colour swatch: an oval GradientDrawable filled with one color or a gradient of
 * colors, inset by a margin, with a state-list drawable overlaid that follows the view's activated
 * state. onSizeChanged sets the bounds of both drawables, onDraw paints the colour first and the
 * overlay on top, and setActivated switches the overlay state and redraws.
 */
package com.fenriro.sdk.veui.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import com.fenriro.sdk.veui.R

class CaptionsCheckableColorView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) :
    View(context, attr, defStyle) {

    private val colorInternal: GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
    }

    var color: Int = 0
        set(value) {
            field = value
            // Does not invalidate, so the new colour appears on the next redraw; the same holds
            // for colors.
            colorInternal.setColor(value)
        }

    var colors: IntArray = IntArray(1) { Color.WHITE }
        set(value) {
            field = value
            colorInternal.colors = value
        }

    /**
     * Null if the resource is not a StateListDrawable; then no overlay is drawn and activation
     * changes nothing visible.
     */
    private val colorCheckableBackground: StateListDrawable? =
        context.getDrawable(R.drawable.bg_captions_checkable_color) as? StateListDrawable

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val margin = resources.getDimension(R.dimen.captions_color_selector_margin).toInt()
        // For example, a 4px margin on a 48x48 view gives oval bounds from 4 to 44 on each axis,
        // while the overlay covers the full view.
        colorInternal.setBounds(margin, margin, w - margin, h - margin)
        colorCheckableBackground?.setBounds(0, 0, w, h)
    }

    override fun onDraw(canvas: Canvas) {
        colorInternal.draw(canvas)
        colorCheckableBackground?.draw(canvas)
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)

        // An empty state array selects the overlay's non-activated item.
        val newState = if (activated) intArrayOf(android.R.attr.state_activated) else intArrayOf()

        colorCheckableBackground?.state = newState
        invalidate()
    }
}
