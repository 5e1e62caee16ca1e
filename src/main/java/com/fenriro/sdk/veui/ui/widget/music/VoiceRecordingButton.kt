/*
 * Toggle button for voice recording that shows a start or a stop look and reports taps through
 * Callback, with an optional countdown animation before recording starts. Styled attributes read
 * in init choose the icons, the backgrounds and the icon size. A tap while isRecording asks to
 * stop. Otherwise it asks to start at once, or, when an AnimationProvider is set, it disables the
 * button, hides the icon and runs the animation. animatorCallback then asks to start when the
 * animation ends, and re-enables the button on end or cancel. A tap never flips isRecording; the
 * host sets the shown state by calling play.
 */
package com.fenriro.sdk.veui.ui.widget.music

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.fenriro.sdk.core.data.AnimationProvider
import com.fenriro.sdk.core.ui.AnimatorCallback
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ViewVoiceRecordingButtonBinding

/**
 * Voice-over recording button with an optional timer animation before the recording starts.
 * Start/stop requests are reported via [Callback], the recording look is switched by [play].
 */
class VoiceRecordingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface Callback {
        fun onStartVoiceRecording()
        fun onStopVoiceRecording()
    }

    /**
     * Receives the start and stop requests. When it is null, taps still run the countdown, but
     * nothing is notified.
     */
    var callback: Callback? = null
    /**
     * The click handler reads this to choose between stop and start. Only play or an outside write
     * changes it.
     */
    var isRecording = false

    /**
     * Inflated with this frame layout as its parent; the icon view comes from this binding.
     */
    private val binding = ViewVoiceRecordingButtonBinding.inflate(
        LayoutInflater.from(context),
        this,
    )

    @DrawableRes
    private val iconStart: Int

    @DrawableRes
    private val bgStart: Int

    @DrawableRes
    private val iconStop: Int

    @DrawableRes
    private val bgStop: Int

    private val iconWidth: Int

    private val iconHeight: Int

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.VoiceRecordingButton)
        // An unset icon or background falls back to a default drawable, except the stop icon,
        // which falls back to a pause icon.
        iconStart = attributes.getResourceId(
            R.styleable.VoiceRecordingButton_voice_recording_btn_icon_start,
            com.fenriro.sdk.core.ui.R.drawable.ic_default,
        )
        bgStart = attributes.getResourceId(
            R.styleable.VoiceRecordingButton_voice_recording_btn_bg_start,
            com.fenriro.sdk.core.ui.R.drawable.ic_default,
        )
        iconStop = attributes.getResourceId(
            R.styleable.VoiceRecordingButton_voice_recording_btn_icon_stop,
            R.drawable.ic_player_action_pause,
        )
        bgStop = attributes.getResourceId(
            R.styleable.VoiceRecordingButton_voice_recording_btn_bg_stop,
            com.fenriro.sdk.core.ui.R.drawable.ic_default,
        )
        // An unset size keeps WRAP_CONTENT as the pixel value, and the layout params read that
        // value as wrap.
        iconWidth = attributes.getDimensionPixelSize(
            R.styleable.VoiceRecordingButton_voice_recording_icon_width,
            LayoutParams.WRAP_CONTENT,
        )
        iconHeight = attributes.getDimensionPixelSize(
            R.styleable.VoiceRecordingButton_voice_recording_icon_height,
            LayoutParams.WRAP_CONTENT,
        )
        // All values are already copied into fields, so the typed array can be recycled here.
        attributes.recycle()

        setBackgroundResource(bgStart)
        binding.voiceRecordingIcon.setImageResource(iconStart)

        // Replaces the icon's inflated size with the styled width and height.
        binding.voiceRecordingIcon.layoutParams = binding.voiceRecordingIcon.layoutParams.apply { width = iconWidth; height = iconHeight }

        setupClickListeners()
    }

    /**
     * Switches background and icon together, to the stop pair when flag is true and to the start
     * pair otherwise. It does not notify the callback.
     */
    fun play(flag: Boolean) {
        isRecording = flag
        setBackgroundResource(if (isRecording) bgStop else bgStart)
        binding.voiceRecordingIcon.setImageResource(if (isRecording) iconStop else iconStart)
    }

    /**
     * Given to the provider in setTimerAnimationProvider. When the countdown ends, recording
     * starts; when it is cancelled, only the idle look comes back.
     */
    private val animatorCallback = object : AnimatorCallback {
        override fun onAnimationStart(animation: Animator) {
            binding.voiceRecordingIcon.visibility = INVISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            callback?.onStartVoiceRecording()
            enableRecordingButton()
        }

        override fun onAnimationCancel(animation: Animator) {
            enableRecordingButton()
        }
    }

    private var animationView: View? = null
    private var animationProvider: AnimationProvider? = null

    /**
     * Replaces the provider, adds its view as a child and routes its animation events to
     * animatorCallback. Passing null makes later taps start recording at once.
     */
    fun setTimerAnimationProvider(animProvider: AnimationProvider?) {
        animationProvider = animProvider
        animationView = animProvider?.provideView(context)
        animationProvider?.setCallback(animatorCallback)
        animationView?.let { addView(it) }
    }

    /**
     * Only cancels the provider's animation. isRecording and the drawn look stay as they are.
     */
    fun cleanState() {
        animationProvider?.cancel()
    }

    fun cancelTimerAnimation() {
        animationProvider?.cancel()
    }

    private fun setupClickListeners() {
        setOneFirePerIntervalClickListener(onClick = {
            if (isRecording) {
                callback?.onStopVoiceRecording()
            } else {
                if (animationProvider == null) {
                    callback?.onStartVoiceRecording()
                } else {
                    // Disabled until the animation ends or is cancelled, so repeated taps cannot
                    // start a second countdown.
                    isEnabled = false
                    binding.voiceRecordingIcon.visibility = INVISIBLE
                    animationView?.visibility = VISIBLE
                    animationProvider?.animate()
                }
            }
        })
    }

    /**
     * Restores the idle look after a countdown: the animation view is hidden, the icon is shown
     * and taps are accepted again.
     */
    private fun enableRecordingButton() {
        isEnabled = true
        animationView?.visibility = INVISIBLE
        binding.voiceRecordingIcon.visibility = VISIBLE
    }
}
