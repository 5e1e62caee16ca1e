/*
 * A thin rounded vertical bar drawn across the full height at the position/duration fraction of
 * the view width. setDuration and setPosition ignore negative values and trigger a redraw. Nothing
 * is drawn while duration is 0.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.fenriro.sdk.veui.R

import kotlin.LazyThreadSafetyMode

/**
 * Shows playback position cursor.
 */
class CursorPlaybackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var duration = 0L
    private var position = 0L

    private val paint by lazy(LazyThreadSafetyMode.NONE) {
        Paint().apply {
            color = Color.WHITE
        }
    }
    /**
     * The dimension is read on first draw and kept as a Float for drawRoundRect.
     */
    private val cursorWidth by lazy(LazyThreadSafetyMode.NONE) {
        (1.0f * resources.getDimensionPixelSize(R.dimen.cursor_playback_width))
    }
    private val cursorCornerRadius by lazy(LazyThreadSafetyMode.NONE) {
        (1.0f * resources.getDimensionPixelSize(R.dimen.cursor_playback_corner_radius))
    }

    fun setDuration(value: Long) {
        // Negative input is ignored, and the previous value stays.
        if (value < 0L) {
            return
        }
        this.duration = value
        invalidate()
    }

    fun setPosition(value: Long) {
        if (value < 0L) {
            return
        }
        this.position = value
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the full size offered by the parent's measure specs, so it fills the parent in
        // both directions.
        val parentView = parent as? View

        // Without a View parent, the default measurement applies.
        if (parentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            setMeasuredDimension(
                View.MeasureSpec.getSize(widthMeasureSpec),
                View.MeasureSpec.getSize(heightMeasureSpec)
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (duration <= 0) {
            return
        }
        // Left edge of the bar; for example, position 5000 of duration 20000 in a 400 px view
        // gives 100. Position is not bounded by duration, so larger values land right of the
        // width.
        val cursorX = position.toFloat() / (1.0f * duration) * measuredWidth
        // The bar extends to the right of cursorX by cursorWidth.
        val cursorBackgroundEndX = cursorX + cursorWidth

        canvas.drawRoundRect(
            cursorX, 0f,
            cursorBackgroundEndX, 1.0f * measuredHeight,
            cursorCornerRadius, cursorCornerRadius, paint
        )
    }
}
