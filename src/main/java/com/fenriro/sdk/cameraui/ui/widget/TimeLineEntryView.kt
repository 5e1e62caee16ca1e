/*
 * Single coloured segment of a recording timeline whose width stands for a duration: width equals
 * duration times msPerPixel. During recording, a ValueAnimator that is never started is scrubbed
 * by setting its play time. With a linear interpolator the animated value then equals elapsed
 * milliseconds and drives setDuration. stop and adjustRecordedTime move that scrub point, and
 * applyRation rescales the width with a short animation that does play. Corners are clipped by a
 * path rebuilt on each size change.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import kotlin.math.roundToInt

class TimeLineEntryView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : View(context, attr, defStyle) {

    /**
     * Pixels per millisecond of the parent timeline, used to convert a duration
     * into the width of this view.
     */
    var msPerPixel: Double = 0.0

    /**
     * The actual recorded duration. Can differ from set by animation.
     */
    var durationMs: Long = -1L
    private var isAnimating: Boolean = false
    private var animator: ValueAnimator? = null
    private val cornersPath = Path()

    /**
     * Sets the radius of the corners for this view.
     */
    var cornerRadius = 0
        set(value) {
            field = value
            requestLayout()
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        cornersPath.reset()
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        cornersPath.addRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        // Clipping before super.draw rounds the background as well as any content.
        canvas.clipPath(cornersPath)
        super.draw(canvas)
    }

    fun setColor(@ColorInt color: Int) {
        setBackgroundColor(color)
    }

    fun setDuration(durationMs: Long) {
        // For example, 2500 ms at 0.05 gives a width of 125 px.
        val calculatedWidth = (durationMs * msPerPixel).roundToInt()
        this.durationMs = durationMs
        layoutParams = LinearLayout.LayoutParams(calculatedWidth, LinearLayout.LayoutParams.MATCH_PARENT)
    }

    fun start(availableDurationMs: Long) {
        // From here until stop, the animator's play time in ms maps one to one to the drawn
        // duration. For a 10000 ms budget, progress 2500 yields value 2500.
        animator = ValueAnimator.ofInt(0, availableDurationMs.toInt())
            .apply {
                duration = availableDurationMs
                interpolator = LinearInterpolator()
                addUpdateListener {
                    val value = it.animatedValue as Int
                    setDuration(value.toLong())
                }
            }
        isAnimating = true
    }

    fun setRecordingProgress(progressMs: Long) {
        if (isAnimating) {
            // Progress is ignored once stop has cleared isAnimating.
            animator?.currentPlayTime = progressMs
        }
    }

    fun stop(minDurationMs: Long) {
        isAnimating = false
        val animator = animator ?: return
        // For example, duration 10000, play time 8500 and minimum 2000 leave 1500 ms, which is
        // under the minimum, so the segment jumps to the full 10000.
        val timeLeft = animator.duration - animator.currentPlayTime
        if (timeLeft < minDurationMs) {
            animator.currentPlayTime = animator.duration
        }
    }

    fun adjustRecordedTime(recordedDurationMs: Long) {
        val animator = animator ?: return
        // The scrub point only moves forward; a smaller recorded value leaves the width unchanged.
        if (animator.currentPlayTime < recordedDurationMs) {
            animator.currentPlayTime = recordedDurationMs
        }
    }

    fun applyRation(ratio: Double) {
        // Targets a fraction of the current measured width and animates from zero up to it over
        // TRANSFORM_DURATION_MS. The new animator replaces the recording one.
        animator = ValueAnimator.ofInt(0, (measuredWidth * ratio).toInt())
            .apply {
                duration = TRANSFORM_DURATION_MS
                interpolator = LinearInterpolator()
                addUpdateListener {
                    val value = it.animatedValue as Int
                    layoutParams = LinearLayout.LayoutParams(value, LinearLayout.LayoutParams.MATCH_PARENT)
                }
            }
        animator?.start()
    }

    companion object {
        const val TRANSFORM_DURATION_MS = 200L
    }
}
