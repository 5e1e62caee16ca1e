/*
 * Draws a rounded horizontal timeline for a range of video lengths. It fills the recorded part
 * from the left, draws tick lines at a fixed interval and shows a vertical cursor the user drags.
 * Touches move the cursor between the recorded width and the right edge, and each move turns the
 * cursor's x into a duration through positionToDurationMs and passes it to onActionCallback. The
 * duration setters only store the value and invalidate, and onDraw recomputes every pixel position
 * from them through durationToPosition. After the first layout the cursor starts at the right edge
 * and the initial duration is reported.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import com.fenriro.sdk.cameraui.R
import kotlin.math.max
import kotlin.math.min

/**
 * Displays the recorded part of the video duration as a timeline
 * with a cursor to pick the requested duration
 */
class VideoDurationTimeline @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attr, defStyle) {
    companion object {
        /**
         * Fraction of the view height taken by each tick line when the styled attribute is absent;
         * on a 50 px tall view, 0.2 gives 10 px lines centred vertically.
         */
        private const val DEFAULT_LINES_HEIGHT_PERCENT = 0.2F
    }

    private val defaultBackgroundPaint = Paint()
    private val recordedBackgroundPaint = Paint()
    private val defaultLinesPaint = Paint().apply {
        isAntiAlias = true
    }
    private val recordedLinesPaint = Paint().apply {
        isAntiAlias = true
    }
    private val cursorPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * Rounded outline of the whole view, rebuilt in onSizeChanged; the default background fills it
     * and the recorded fill is clipped to it.
     */
    private val cornersPath = Path()

    private val lineWidth: Float
    private val linesHeightPercent: Float
    private val linesIntervalMs: Long
    private val cornerRadius: Float
    private val disabledAlpha: Float

    var maxDurationMs: Long = 0L
        set(value) {
            field = value
            invalidate()
        }
    var minDurationMs: Long = 0L
        set(value) {
            field = value
            invalidate()
        }

    var recordedDurationMs: Long = 0L
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Recomputed from the cursor on every read, so it follows later changes to the min or max
     * duration even when the cursor has not moved.
     */
    val requestedDurationMs: Long
        get() = positionToDurationMs(currentCursorPosition)

    /**
     * Cursor x in pixels from the left edge; onTouchEvent keeps it between the recorded width and
     * the view width, and it is set to the full width after layout.
     */
    private var currentCursorPosition = 0F

    var onActionCallback: ActionCallback? = null

    init {
        // The cursor needs the laid-out width, so while layout is pending it is placed at the
        // right edge inside doOnLayout, which reports the resulting duration to whatever callback
        // is set by then.
        when {
            isLaidOut && !isLayoutRequested -> {
                currentCursorPosition = width.toFloat()
                notifyPositionChanged()
            }
            else -> doOnLayout {
                currentCursorPosition = width.toFloat()
                notifyPositionChanged()
            }
        }
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.VideoDurationTimeline)
        defaultBackgroundPaint.color = typedArray.getColor(
            R.styleable.VideoDurationTimeline_video_duration_timeline_default_background_color,
            ContextCompat.getColor(context, R.color.black50)
        )
        recordedBackgroundPaint.color = typedArray.getColor(
            R.styleable.VideoDurationTimeline_video_duration_timeline_recorded_background_color,
            ContextCompat.getColor(context, R.color.white90)
        )
        lineWidth = typedArray.getDimension(
            R.styleable.VideoDurationTimeline_video_duration_timeline_lines_width,
            context.resources.getDimension(R.dimen.video_duration_timeline_line_width)
        )
        linesHeightPercent = typedArray.getFloat(
            R.styleable.VideoDurationTimeline_video_duration_timeline_lines_height_percent,
            DEFAULT_LINES_HEIGHT_PERCENT
        )
        linesIntervalMs =
            typedArray.getInt(R.styleable.VideoDurationTimeline_video_duration_timeline_lines_interval_ms, 1_000).toLong()
        defaultLinesPaint.color = typedArray.getColor(
            R.styleable.VideoDurationTimeline_video_duration_timeline_default_lines_color,
            ContextCompat.getColor(context, com.fenriro.sdk.core.ui.R.color.neutralLight)
        )
        recordedLinesPaint.color = typedArray.getColor(
            R.styleable.VideoDurationTimeline_video_duration_timeline_recorded_lines_color,
            ContextCompat.getColor(context, R.color.white50)
        )
        typedArray.getDimension(
            R.styleable.VideoDurationTimeline_video_duration_timeline_cursor_width,
            context.resources.getDimension(R.dimen.video_duration_timeline_pointer_width)
        ).let { cursorWidth ->
            val color = typedArray.getColor(
                R.styleable.VideoDurationTimeline_video_duration_timeline_cursor_color,
                ContextCompat.getColor(context, com.fenriro.sdk.core.ui.R.color.white)
            )
            cursorPaint.strokeWidth = cursorWidth
            cursorPaint.color = color
        }
        cornerRadius = typedArray.getDimension(
            R.styleable.VideoDurationTimeline_video_duration_timeline_corner_radius,
            context.resources.getDimension(R.dimen.video_duration_timeline_corner_radius)
        )
        disabledAlpha = typedArray.getFloat(
            R.styleable.VideoDurationTimeline_video_duration_timeline_disabled_alpha,
            0.5F
        )
        typedArray.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        cornersPath.apply {
            reset()
            addRoundRect(
                RectF(0F, 0F, width.toFloat(), height.toFloat()),
                cornerRadius,
                cornerRadius,
                Path.Direction.CW
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Here the recorded width counts from minDurationMs: with min 3000, recorded 18000, max
        // 63000 and width 600, the 15000 ms difference maps to 150 px.
        val recordedPartWidth = durationToPosition(max(recordedDurationMs - minDurationMs, 0L))
        drawRecordedBackground(canvas, recordedPartWidth)
        // The default background is painted after the recorded fill and over it, so the recorded
        // part shows only through the default colour's transparency; the cursor is drawn last so
        // nothing covers it.
        drawDefaultBackground(canvas)
        drawLines(canvas, recordedPartWidth)
        drawCursor(canvas, currentCursorPosition)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled timeline still consumes the event but leaves the cursor where it is.
        if (!isEnabled) {
            return true
        }
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // Stops parent views from intercepting the rest of the gesture, so they cannot take
            // over the drag.
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                currentCursorPosition = event.x
                // Clamps the touch: an x below the recorded width snaps to it, and one past the
                // right edge snaps to the width. With width 600, recordedDurationMs 15000, max
                // 60000 and min 0, a touch at x 80 gives 150.
                val recordedPartWidth =
                    if (recordedDurationMs == 0L) 0F else durationToPosition(recordedDurationMs)
                currentCursorPosition =
                    min(max(currentCursorPosition, recordedPartWidth), width.toFloat())
                notifyPositionChanged()
            }
            MotionEvent.ACTION_UP -> {
                // Reports the final value once more when the finger lifts, without moving the
                // cursor.
                notifyPositionChanged()
            }
        }
        invalidate()
        // Returning true keeps the view receiving the later MOVE and UP events of the gesture.
        return true
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Dims the whole view with disabledAlpha, which is 0.5 unless styled, instead of changing
        // each paint.
        alpha = if (enabled) {
            1F
        } else {
            disabledAlpha
        }
    }

    private fun drawRecordedBackground(canvas: Canvas, recordedPartWidth: Float) {
        val recordedPartPath = Path()
        val recordedPath = Path()
        // Rectangle covering the recorded width at full height; intersecting it with cornersPath
        // keeps the left corners rounded.
        recordedPath.addRect(
            0F,
            0F,
            recordedPartWidth,
            canvas.height.toFloat(),
            Path.Direction.CW
        )
        recordedPartPath.addPath(cornersPath)
        recordedPartPath.op(recordedPath, cornersPath, Path.Op.INTERSECT)
        canvas.drawPath(recordedPartPath, recordedBackgroundPaint)
    }

    private fun drawDefaultBackground(canvas: Canvas) {
        canvas.drawPath(cornersPath, defaultBackgroundPaint)
    }

    private fun drawLines(canvas: Canvas, recordedPartWidth: Float) {
        val cursorWidth = cursorPaint.strokeWidth
        // Ticks split max minus min into linesIntervalMs steps. For example, 10000 ms at 1000 ms
        // gives 10 segments, and only the 9 inner ticks, i from 1 to 9, are drawn.
        val linesAmount = ((maxDurationMs - minDurationMs) / linesIntervalMs).toInt()
        // Width left for the gaps after reserving linesAmount + 1 line widths: for width 600 and
        // lineWidth 2 with 10 segments, (600 − 22) / 10 = 57.8 px.
        val frameSegmentWidth = (canvas.width - lineWidth * (linesAmount + 1)) / linesAmount
        val lineHeight = canvas.height * linesHeightPercent
        val top = (canvas.height - lineHeight) / 2
        val bottom = top + lineHeight
        var i = 1
        while (i < linesAmount) {
            // Each tick sits after i lines and i gaps, shifted right by the cursor stroke width;
            // with a 4 px cursor, the first tick's left edge is 2 + 57.8 + 4 = 63.8.
            val left = lineWidth * i + frameSegmentWidth * i + cursorWidth
            val right = left + lineWidth
            // A tick takes the recorded colour only when its whole width lies inside the recorded
            // part.
            val paint = if (right <= recordedPartWidth) {
                recordedLinesPaint
            } else {
                defaultLinesPaint
            }
            canvas.drawRect(left, top, right, bottom, paint)
            i += 1
        }
    }

    private fun drawCursor(canvas: Canvas, position: Float) {
        val cursorWidth = cursorPaint.strokeWidth
        // Adding half the stroke puts the stroke's left edge at the cursor position, and the cap
        // at width minus the stroke keeps it inside the view when the cursor is at the right edge.
        val actualPosition = min(
            position + cursorWidth / 2,
            canvas.width - cursorWidth
        )
        // Insetting both ends by half the stroke keeps the round caps, which reach that far past
        // each end, inside the view.
        canvas.drawLine(
            actualPosition,
            cursorWidth / 2,
            actualPosition,
            canvas.height - cursorWidth / 2,
            cursorPaint
        )
    }

    private fun notifyPositionChanged() {
        onActionCallback?.onRequestedDurationChanged(requestedDurationMs)
    }

    fun durationToPosition(durationMs: Long): Float {
        // Without a maximum there is no scale, so every duration maps to x 0.
        if (maxDurationMs == 0L) {
            return 0F
        }
        // Scales by pixels per millisecond of the min-to-max range: width 600 over 60000 ms gives
        // 0.01 px/ms, so 15000 ms is 150 px.
        return (durationMs * (width.toFloat() / (maxDurationMs - minDurationMs)))
    }

    // Rounds the duration down to a multiple of 100 ms
    private fun positionToDurationMs(position: Float): Long {
        val roundFactor = 100L
        // Maps x back to an offset and adds minDurationMs before flooring: x 151.3 of 600 with min
        // 3000 and max 63000 gives 15130 + 3000 = 18130, which floors to 18100.
        return (((position * (maxDurationMs - minDurationMs) / width).toLong() + minDurationMs) / roundFactor) * roundFactor
    }

    /**
     * Receives the requested duration on every cursor press or move, on finger lift and after the
     * first layout.
     */
    interface ActionCallback {
        fun onRequestedDurationChanged(requestedDurationMs: Long)
    }
}
