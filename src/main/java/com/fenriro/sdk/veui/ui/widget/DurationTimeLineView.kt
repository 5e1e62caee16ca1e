/*
 * A horizontal bar that lays out a list of durations side by side, each scaled against
 * maxDurationMs and followed by a divider. setDurationList replaces the list and clears the
 * highlighted item. update changes one duration, makes it the highlighted item and colours it by
 * whether the limit is exceeded. onDraw walks the list and translates the canvas after each item
 * and divider, so every segment is drawn starting at x 0. The rounded clip path is rebuilt
 * whenever the size changes.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.fenriro.sdk.veui.R

/**
 * View for display fragments list of compose video.
 * Supports:
 * setting multiple fragments with a divider;
 * the ability to stretch selected item
 */
class DurationTimeLineView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : View(context, attr, defStyle) {

    private val durationList: MutableList<Long> = mutableListOf()
    // true - means that the last element exceeds the maximum duration of the timeline
    private var limitExceeded = false
    /**
     * Total duration that the full width represents.
     */
    private var maxDurationMs = 0L
    /**
     * Index drawn with changeableItemPaint; after setDurationList it is -1, which matches no item.
     */
    private var checkedPosition = 1

    private val stableItemPaint = Paint()
    /**
     * Gets its colour only in update, from limitColor or fitColor.
     */
    private val changeableItemPaint = Paint()
    private val splitFragmentPaint = Paint()
    private val cornersPath = Path()

    private val backgroundColor: Int
    private val dividerColor: Int
    private val stableColor: Int
    private val fitColor: Int
    private val limitColor: Int
    private val dividerWidth: Int
    private val cornerRadius: Float

    init {
        val a = context.obtainStyledAttributes(attr, R.styleable.DurationTimeLineView)
        backgroundColor = a.getColor(R.styleable.DurationTimeLineView_timeline_duration_background_color, Color.TRANSPARENT)
        dividerColor = a.getColor(R.styleable.DurationTimeLineView_timeline_duration_divider_color, Color.BLACK)
        stableColor = a.getColor(R.styleable.DurationTimeLineView_timeline_duration_stable_color, Color.BLACK)
        fitColor = a.getColor(R.styleable.DurationTimeLineView_timeline_duration_fit_color, Color.TRANSPARENT)
        limitColor = a.getColor(R.styleable.DurationTimeLineView_timeline_duration_limit_color, Color.TRANSPARENT)
        dividerWidth = a.getDimensionPixelSize(R.styleable.DurationTimeLineView_timeline_duration_divider_width, 0)
        cornerRadius = a.getDimension(R.styleable.DurationTimeLineView_timeline_duration_corner_radius, 0f)
        setBackgroundColor(backgroundColor)
        a.recycle()

        setBackgroundColor(backgroundColor)
        splitFragmentPaint.color = dividerColor
        stableItemPaint.color = stableColor
    }

    private fun setCheckedPosition(position: Int) {
        checkedPosition = position
        invalidate()
    }

    fun setMaxDuration(durationMs: Long) {
        maxDurationMs = durationMs
        invalidate()
    }

    fun setDurationList(durationList: List<Long>) {
        this.durationList.clear()
        this.durationList.addAll(durationList)
        // Resets the highlight, so no item uses the changeable colour until update is called.
        setCheckedPosition(-1)
        invalidate()
    }

    /**
     * update item on timeline
     * @param position position of item to updating
     * @param durationMs duration in milliseconds
     * @param limitExceeded true - means that the last element exceeds the maximum duration of the timeline
     */
    fun update(position: Int, durationMs: Long, limitExceeded: Boolean) {
        // Positions past the end throw; the check covers only the upper side.
        if (position > durationList.lastIndex) throw IllegalArgumentException("Item not exist")
        setCheckedPosition(position)
        this.limitExceeded = limitExceeded
        // The colour is chosen before the duration is written, and both take effect on the next
        // draw.
        changeableItemPaint.color = if (limitExceeded) limitColor else fitColor
        durationList[position] = durationMs
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Reset drops the old outline before the rounded rect for the new size is added.
        cornersPath.reset()
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        cornersPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        // Number of dividers whose widths are subtracted from the width; when the limit is
        // exceeded, the last divider is not reserved.
        val byLastDividerWidth = if (limitExceeded) durationList.size - 1
        else durationList.size

        // Pixels per millisecond. For example, with width 1000, dividerWidth 4 and three items
        // within the limit, (1000 - 12) / 10000 ms = 0.0988, so a 2000 ms item is 197.6 px wide.
        val scale = (width - dividerWidth * byLastDividerWidth).toFloat() / maxDurationMs
        for ((index, duration) in durationList.withIndex()) {
            val end = duration * scale
            val paint = if (index == checkedPosition) changeableItemPaint else stableItemPaint
            drawFullHeightRect(canvas, 0f, end, paint, cornerRadius) // item
            drawFullHeightRect(canvas, end, end + dividerWidth, splitFragmentPaint, 0f) // divider
            // Translations accumulate across iterations, moving the origin to the start of the
            // next item.
            canvas.translate(end + dividerWidth, 0f)
        }
        canvas.clipPath(cornersPath)
    }

    private fun drawFullHeightRect(canvas: Canvas, left: Float, right: Float, paint: Paint, cornerRadius: Float) {
        // Uses the canvas height, not the view height.
        canvas.drawRoundRect(left, 0f, right, canvas.height.toFloat(), cornerRadius, cornerRadius, paint)
    }
}
