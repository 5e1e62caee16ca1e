/*
 * Clips everything drawn in dispatchDraw to a rounded rectangle covering the whole view. The
 * radius comes from the constraintCornerRadius attribute or from the cornerRadius property. The
 * clip path is rebuilt in onSizeChanged and applied before children are drawn, so the view's own
 * background, drawn earlier, is not clipped.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenriro.sdk.core.ui.R

class RoundedConstraintLayout @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attr, defStyle) {

    private val cornersPath = Path()

    var cornerRadius: Int = 0
        set(value) {
            field = value
            // A laid-out view whose size stays the same gets no onSizeChanged, so the clip is rebuilt here.
            onSizeChanged(width, height, width, height)
            requestLayout()
        }

    init {
        context.obtainStyledAttributes(attr, R.styleable.RoundedConstraintLayout).run {
            // Assigning the property runs its setter here, which builds a zero-size path before
            // layout; the first real onSizeChanged replaces it.
            cornerRadius =
                getDimensionPixelSize(R.styleable.RoundedConstraintLayout_constraintCornerRadius, 0)
            recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        cornersPath.reset()
        // The rectangle uses the current width and height rather than w and h, which match them
        // after super.onSizeChanged.
        cornersPath.addRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            Path.Direction.CW
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The clip must be set before super draws the children; with a radius of 16, each child is
        // cut off 16px into every corner.
        canvas.clipPath(cornersPath)
        super.dispatchDraw(canvas)
    }
}
