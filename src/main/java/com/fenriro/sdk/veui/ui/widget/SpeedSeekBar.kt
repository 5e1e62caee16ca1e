package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.fenriro.sdk.veui.R
import kotlin.LazyThreadSafetyMode

/**
 * A modified version of a SeekBar that shows the current video speed. The part of the bar between
 * the center and the current progress is drawn with the active color, on the right side of the center
 * when progress is above [CENTER] and on the left side when it is below.
 * Initial progress is [CENTER], the default speed.
 */
class SpeedSeekBar(context: Context, attrs: AttributeSet) : AppCompatSeekBar(context, attrs) {
    private val activeColor by lazy(LazyThreadSafetyMode.NONE) {
        ContextCompat.getColor(context, R.color.speed_seekbar_active)
    }
    private val seekbarHeight by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimensionPixelSize(R.dimen.speed_seek_bar_height)
    }

    private var rect: Rect = Rect()
    private var paint: Paint = Paint()

    init {
        // Progress runs 0..100 with CENTER = 50, so each side of the center covers 50 steps.
        max = 100
        progress = CENTER
    }

    private val centerWidth: Int
        get() = width / 2

    private val centerHeight: Int
        get() = height / 2

    /**
     * Pixels per progress step on one half; for a 400 px wide bar, 200 / 50 = 4 px.
     */
    private val widthPerHalfProgress: Float
        get() = centerWidth.toFloat() / CENTER

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn at exactly CENTER; at most one side is filled.
        if (progress > CENTER) {
            drawRight(canvas)
        }
        if (progress < CENTER) {
            drawLeft(canvas)
        }
        // Called after the fill so the base track and thumb draw over the active rectangle.
        super.onDraw(canvas)
    }

    private fun drawLeft(canvas: Canvas) {
        // Fill spans from progress position to the center; with width 400 and progress 20, left =
        // 80, right = 200.
        rect.left = (progress * widthPerHalfProgress).toInt()
        rect.top = centerHeight - seekbarHeight / 2
        rect.right = centerWidth
        rect.bottom = centerHeight + seekbarHeight / 2
        paint.color = activeColor
        canvas.drawRect(rect, paint)
    }

    private fun drawRight(canvas: Canvas) {
        rect.left = centerWidth
        rect.top = centerHeight - seekbarHeight / 2
        // With width 400 and progress 75, right = 200 + 25 * 4 = 300.
        rect.right = centerWidth + ((progress - CENTER) * widthPerHalfProgress).toInt()
        rect.bottom = centerHeight + seekbarHeight / 2
        paint.color = activeColor
        canvas.drawRect(rect, paint)
    }

    companion object {
        private const val TAG = "SpeedSeekBar"
        const val CENTER = 50
    }
}
