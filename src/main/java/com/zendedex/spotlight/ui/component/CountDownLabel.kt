/*
 * A text view that counts down. start runs a CountDownTimer that ticks every second and shows the
 * remaining time through updateText, then calls onComplete when the time runs out. Calling start
 * again cancels the previous timer, and detaching the view from its window cancels the current
 * one.
 */
package com.zendedex.spotlight.ui.component

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CountDownLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var countDownTimer: CountDownTimer? = null
    private var seconds: Long = 0

    fun start(seconds: Long, onComplete: () -> Unit) {
        this.seconds = seconds
        countDownTimer?.cancel()
        countDownTimer = null

        // With start(90), the timer runs for 90000 ms and ticks every 1000 ms.
        countDownTimer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val newSeconds = millisUntilFinished / 1000
                // onComplete fires from onTick once under a second remains, or from onFinish
                // when that tick never comes.
                if (newSeconds < 1) {
                    cancel()
                    onComplete.invoke()
                } else {
                    updateText(newSeconds)
                }
            }

            override fun onFinish() {
                onComplete.invoke()
            }
        }
        countDownTimer?.start()
    }

    internal fun updateText(seconds: Long) {
        this.seconds = seconds

        // With 3725 s, hours is 1 and the label reads "(1 hours)"; with 125 s, minutes is 2 and
        // seconds is 5, giving "(02:05)".
        val hours: Long = seconds / 3600
        val minutes = seconds / 60 % 60
        val seconds = seconds % 60
        val timeText: String = if (hours > 0) {
            String.format("%d hours", hours)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
        text = "($timeText)"
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
