/*
 * A circular colour swatch, inset by a padding, with a theme-supplied state-list drawable drawn
 * over it to show the activated state. onSizeChanged sets the bounds of both drawables.
 * setActivated switches the overlay between the activated state and the empty state, then redraws.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View

import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.veui.R

/**
 * View with circle-color background and selection highlight.
 */
class CheckableColorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * One oval serves both the colors setter (gradient) and setColor (solid fill), so whichever is
     * called last decides the fill.
     */
    private val colorInternal = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
    }
    private val colorPadding = resources.getDimensionPixelSize(R.dimen.editor_text_color_padding)
    private val colorCheckableBackground =
        context.getDrawable(context.getResIdFromAttr(R.attr.editorTextColorItemBackground)) as? StateListDrawable

    private var color: Int = 0

    /**
     * The setter only updates the drawable and does not call invalidate.
     */
    var colors: IntArray = intArrayOf(Color.WHITE)
        set(value) {
            field = value
            colorInternal.colors = value
        }

    fun getColor(): Int = color

    fun setColor(value: Int) {
        color = value
        colorInternal.setColor(value)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        colorInternal.setBounds(
            colorPadding,
            colorPadding,
            w - colorPadding,
            h - colorPadding
        )
        // The overlay spans the full view, while the oval is inset by colorPadding on every side.
        colorCheckableBackground?.setBounds(0, 0, w, h)
    }

    override fun onDraw(canvas: Canvas) {
        // The fill is drawn first and the overlay second, so the selection highlight sits on top.
        colorInternal.draw(canvas)
        colorCheckableBackground?.draw(canvas)
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)

        colorCheckableBackground?.state =
            if (activated) intArrayOf(android.R.attr.state_activated) else intArrayOf()
        invalidate()
    }
}
