package com.fenriro.sdk.ve.flow.provider

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.fenriro.sdk.cameraui.data.CameraTimerAnimationProvider
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.core.ui.AnimatorCallback
import com.fenriro.sdk.ve.flow.R

/**
 * Implementation of the [CameraTimerAnimationProvider] interface using LottieAnimationView.
 */
class LottieCameraTimerAnimationProvider : CameraTimerAnimationProvider {

    private var animationView: LottieAnimationView? = null

    override fun isInProgress(): Boolean = animationView?.isAnimating() ?: false

    /**
     * Provides a view for the animation.
     *
     * @param context The context used to create the view.
     * @return The animation view.
     */
    override fun provideView(context: Context): LottieAnimationView {
        return animationView ?: buildView(context)
    }

    /**
     * Builds the animation view with it's layout parameters and default configurations.
     *
     * @param context The context used to create the view.
     * @return The built animation view.
     */
    private fun buildView(context: Context): LottieAnimationView {
        // The view is cached on first build, so later calls to provideView reuse it.
        return LottieAnimationView(context)
            .apply {
                layoutParams = FrameLayout.LayoutParams(
                    context.resources.getDimensionPixelSize(R.dimen.camera_timer_animation_size),
                    context.resources.getDimensionPixelSize(R.dimen.camera_timer_animation_size)
                ).also { it.gravity = Gravity.CENTER }
                // set up animation
                setAnimation(R.raw.camera_timer_animation)
                // The speed is negative, so the animation plays in reverse.
                speed = -1f
            }.also {
                animationView = it
            }
    }

    /**
     * Animates the timer based on the provided state.
     *
     * @param state The state of the timer containing its duration.
     * @throws IllegalArgumentException If the timer duration exceeds the maximum allowed duration.
     */
    override fun animate(state: TimerEntry) {
        require(state.durationMs <= MAX_TIMER_DURATION_MS) {
            "timer duration > 10 sec"
        }

        animationView?.playAnimation()
        // The progress is the duration divided by 10000, so 3000 ms starts at 0.3 and 10000 ms
        // starts at 1.0. Because playback is reversed, this makes the animation count down from
        // that point.
        animationView?.setProgress(state.durationMs / 10000f)
    }

    /**
     * Pauses the animation.
     */
    override fun pause() {
        animationView?.pauseAnimation()
    }
    /**
     * Cancels the animation.
     */
    override fun cancel() {
        animationView?.cancelAnimation()
    }

    /**
     * Sets a callback for the animation events.
     *
     * @param listener The callback to be invoked on animation events.
     */
    override fun setCallback(listener: AnimatorCallback?) {
        // Old listeners are removed first, so only the latest callback receives events.
        animationView?.removeAllAnimatorListeners()
        listener?.let { animationView?.addAnimatorListener(it) }
    }

    companion object {
        private const val MAX_TIMER_DURATION_MS: Long = 10000
    }
}
