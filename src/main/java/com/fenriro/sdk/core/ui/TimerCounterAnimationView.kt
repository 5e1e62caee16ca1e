/*
 * Draws one number in the centre of the view that counts seconds up or down, and pulses each
 * number's size and visibility. playAnimation starts a java.util.Timer that fires every
 * millisecond on a background thread. Each run advances two counters and writes size, alpha and
 * the text into shared fields, then posts invalidate so that onDraw, on the UI thread, paints
 * them. The run that reaches the duration, or a call to cancelAnimation, stops the timer through
 * cancelTimer.
 */
package com.fenriro.sdk.core.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.fenriro.sdk.core.ui.ext.isRTL
import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

/**
 * Timer counter animation view.
 */

class TimerCounterAnimationView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) :
    View(context, attr, defStyle) {

    companion object {
        /**
         * This is the period handed to scheduleAtFixedRate in milliseconds, so each timer run
         * stands for one millisecond.
         */
        private const val TIMER_TIK_PERIOD = 1L
        /**
         * After this many runs, tick wraps to 0, a new pulse begins and the listener gets
         * onAnimationUpdate.
         */
        private const val TIMER_INITIAL_VALUE = 1_000
        private const val TIMER_TIK_DURATION = 1_000
        private const val TIMER_TEXT_SIZE = 120F
        private const val ALPHA_MAX_VALUE = 255
    }

    private var timer: Timer? = null
    /**
     * Counts the runs since playAnimation started and is compared with duration to decide when to
     * stop.
     */
    private var timerValue = 0
    /**
     * Holds the position inside the current pulse, from 0 to 999, and feeds both interpolators.
     */
    private var tick = 0

    private var timerTextSize = TIMER_TEXT_SIZE
    private var timerTextColor = Color.WHITE

    private var timerDisplayValue = ""
    private var animatorCallback: AnimatorCallback? = null
    var isAnimating = false
    private val numberFormat = NumberFormat.getInstance()

    private var animationTimerTextSize = 0F
    private var animationTimerTextAlpha = ALPHA_MAX_VALUE


    private val textPaint: TextPaint
    private var yPosOffset: Float

    init {
        val array = context.obtainStyledAttributes(attr, R.styleable.TimerCounterAnimationView)
        // The default of 120 is given in pixels, not dp, and is used when the attribute is absent.
        timerTextSize = array.getDimensionPixelSize(
            R.styleable.TimerCounterAnimationView_timerTextSize,
            TIMER_TEXT_SIZE.toInt()
        ).toFloat()
        timerTextColor =
            array.getColor(R.styleable.TimerCounterAnimationView_timerTextColor, Color.WHITE)
        animationTimerTextSize = timerTextSize
        array.recycle()

        textPaint = TextPaint().apply {
            textSize = timerTextSize
            color = timerTextColor
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
        }

        // Ascent is negative, so subtracting this half-sum in onDraw centres the glyphs
        // vertically; it is measured only once, at the base size.
        yPosOffset = (textPaint.descent() + textPaint.ascent()) / 2
    }

    fun playAnimation(duration: Long, reverse: Boolean = false) {
        timerValue = 0
        tick = 0
        isAnimating = true
        animatorCallback?.onAnimationStart(ValueAnimator())
        // Stops any earlier timer so that two tasks never write the shared fields at the same
        // time.
        timer?.cancel()
        timer = Timer()
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                if (timerValue < duration) {
                    if (tick >= TIMER_INITIAL_VALUE) {
                        animationTimerTextSize = timerTextSize
                        tick = 0
                        animatorCallback?.onAnimationUpdate(ValueAnimator())
                    }

                    animationTimerTextSize =
                        interpolateTextSize(tick, timerTextSize)
                    animationTimerTextAlpha =
                        interpolateTextAlpha(tick)
                    // This uses integer division: going forward, timerValue 0..999 shows 1 and
                    // 1000 shows 2; in reverse with duration 3000, timerValue 500 gives
                    // (3000+1000-500)/1000 = 3.
                    val outputTimer = if (reverse) {
                        (duration + TIMER_TIK_DURATION - timerValue) / TIMER_TIK_DURATION
                    } else {
                        (timerValue + TIMER_TIK_DURATION) / TIMER_TIK_DURATION
                    }
                    timerDisplayValue =
                        if (isRTL()) numberFormat.format(outputTimer) else outputTimer.toString()
                    // Because run executes on the Timer thread, invalidate is posted to the view's
                    // UI thread.
                    post { invalidate() }
                    ++tick
                    ++timerValue
                } else {
                    cancelTimer()
                    // Posting to the main looper runs onAnimationEnd on the UI thread, whereas
                    // onAnimationUpdate runs on the Timer thread.
                    Handler(Looper.getMainLooper()).post {
                        animatorCallback?.onAnimationEnd(ValueAnimator())
                    }
                }
            }
        }, 0, TIMER_TIK_PERIOD)
    }

    fun cancelAnimation() {
        cancelTimer()
        // Only onAnimationCancel is sent here, not onAnimationEnd.
        animatorCallback?.onAnimationCancel(ValueAnimator())
    }

    fun setAnimatorListener(listener: AnimatorCallback?) {
        animatorCallback = listener
    }

    private fun cancelTimer() {
        isAnimating = false
        timer?.cancel()
        timer = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        textPaint.textSize = animationTimerTextSize
        textPaint.alpha = animationTimerTextAlpha
        canvas.drawText(timerDisplayValue, width / 2F, height / 2 - yPosOffset, textPaint)
    }


    private fun interpolateTextAlpha(input: Int): Int {
        val minVisibility = 200
        val selfInputMax = 1000

        // Alpha steps rather than fades: ticks 0..199 give alpha 0, and from 200 on alpha is 255.
        val selfInputMin: Int = when {
            (input < minVisibility) -> {
                0
            }
            else -> {
                selfInputMax
            }
        }
        return (ALPHA_MAX_VALUE.toFloat() * (selfInputMin.toFloat() / selfInputMax.toFloat())).toInt()
    }

    private fun interpolateTextSize(input: Int, textSize: Float): Float {
        val minVisibility = 250
        val maxVisibility = 900
        val selfInputMax = 1_000

        // With a size of 120: tick 100 gives 400/1000, so 48; ticks 250..900 stay at 120; tick 950
        // gives 900/1000, so 108; tick 999 gives 802/1000, about 96.
        val selfInputMin: Int = when {
            (input < minVisibility) -> {
                input * 4
            }
            (input > maxVisibility) -> {
                selfInputMax - (input - maxVisibility) * 2
            }
            else -> {
                selfInputMax
            }
        }
        return textSize * (selfInputMin.toFloat() / selfInputMax.toFloat())
    }
}
