/*
 * Draws a spinning progress ring: a full gradient-stroked circle overlaid by a white arc. An
 * infinite ValueAnimator writes the three angle fields on each update and invalidates, and onDraw
 * reads them. Animation starts on attach or when aggregated visibility turns true, and stops on
 * detach or when it turns false.
 */
package com.fenriro.sdk.core.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.veui.ext.stopIfRunning
import kotlin.LazyThreadSafetyMode.NONE

class ThrobberView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    var duration: Long = DEFAULT_DURATION_MS

    private var circleColors: IntArray = context.resources.getIntArray(R.array.throbber_colors)
    private var circleWidth: Float = context.resources.getDimension(R.dimen.throbber_circle_width_regular)

    /**
     * Last aggregated visibility seen, so the animator is toggled only on a change.
     */
    private var aggregatedIsVisible = false
    private val circleDrawArea: RectF by lazy(NONE) {
        // Built on first use from the measured size, inset by the stroke width on every side so
        // the stroke stays inside the view.
        RectF(
            circleWidth + 0F,
            circleWidth + 0F,
            measuredWidth - circleWidth,
            measuredHeight - circleWidth
        )
    }

    private val gradientPaint: Paint by lazy(NONE) {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = circleWidth
            // Centered on the view, so rotating the canvas about the center turns the color sweep.
            shader = SweepGradient(
                measuredWidth / 2F,
                measuredHeight / 2F,
                circleColors,
                null
            )
        }
    }

    private val whitePaint: Paint by lazy(NONE) {
        Paint().apply {
            color = Color.WHITE
            isAntiAlias = true
            style = Paint.Style.STROKE
            // One pixel wider than the gradient ring, so the white arc fully covers the ring where
            // they overlap.
            strokeWidth = circleWidth + WHITE_CIRCLE_STROKE_WIDTH_ACCURACY
        }
    }

    private var gradientArcStartAngle = 90

    private val animator = ValueAnimator().apply {
        setIntValues(0, 270 * 2)
        repeatCount = ValueAnimator.INFINITE
        duration = this@ThrobberView.duration
        // Three 180-degree phases: the white arc grows, travels, then shrinks
        addUpdateListener {
            val animation = it.animatedValue as Int
            var deg = 180
            // The phase is animation / 180; at exactly 540 the quotient is 3, which no branch
            // handles, so that frame keeps the previous angles.
            when (animation / deg) {
                0 -> {
                    whiteArcStartAngle = 0
                    // Example 100: the white arc spans 0 to 101 degrees; the +1 keeps the sweep at
                    // least one degree at value 0.
                    whiteArcSweepAngle = animation + 1
                    gradientArcStartAngle = animation
                }
                1 -> {
                    // Example 250: the white arc starts at 70 with a fixed 181-degree sweep, and
                    // the gradient is rotated 250 degrees.
                    whiteArcStartAngle = animation - deg
                    whiteArcSweepAngle = deg + 1
                    gradientArcStartAngle = animation
                }
                2 -> {
                    // Example 400: deg becomes 360, the white arc starts at 220 with sweep 540 -
                    // 400 + 1 = 141, and the gradient holds at 360 while the arc shrinks.
                    deg *= 2
                    whiteArcStartAngle = animation - 180
                    whiteArcSweepAngle = 180 * 3 - animation + 1
                    gradientArcStartAngle = deg
                }
            }
            invalidate()
        }
    }

    private var whiteArcStartAngle = 0
    private var whiteArcSweepAngle = 0

    init {
        // Turning the view by -90 degrees puts drawing angle 0 at the top instead of the right.
        rotation = -90f
        val a = context.obtainStyledAttributes(attrs, R.styleable.ThrobberView)
        circleWidth = a.getDimension(R.styleable.ThrobberView_circle_width, circleWidth)
        val colorArrayId = a.getResourceId(R.styleable.ThrobberView_circle_colors, 0)

        try {
            // When the attribute is absent the id is 0, which throws NotFoundException and keeps
            // the default colors.
            val colors = resources.getIntArray(colorArrayId)
            if (isCircleColorsValid(colors)) {
                circleColors = colors
            }
        } catch (e: Resources.NotFoundException) {
            SdkLogger.warning(TAG, "Circle colors resource array not found")
        }
        a.recycle()
    }

    /**
     * SweepGradient with a color array needs at least two colors.
     */
    private fun isCircleColorsValid(circleColors: IntArray): Boolean = circleColors.count() >= 2

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Only the gradient ring is rotated; restoring first keeps the white arc's angles in the
        // unrotated frame.
        canvas.rotate(
            gradientArcStartAngle.toFloat(),
            measuredWidth.toFloat() / 2F,
            measuredHeight.toFloat() / 2F
        )
        canvas.drawArc(circleDrawArea, 0F, 360F, false, gradientPaint)
        canvas.restore()
        canvas.drawArc(
            circleDrawArea,
            whiteArcStartAngle.toFloat(),
            whiteArcSweepAngle.toFloat(),
            false,
            whitePaint
        )
    }

    private fun startAnimation() {
        animator.start()
    }

    private fun stopAnimation() {
        animator.stopIfRunning()
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (aggregatedIsVisible != isVisible) {
            aggregatedIsVisible = isVisible
            if (isVisible) {
                startAnimation()
            } else {
                stopAnimation()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    companion object {

        private const val DEFAULT_DURATION_MS = 2200L
        private const val WHITE_CIRCLE_STROKE_WIDTH_ACCURACY = 1

        private const val TAG = "ThrobberView"
    }
}
