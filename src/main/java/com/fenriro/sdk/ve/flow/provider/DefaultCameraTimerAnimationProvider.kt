package com.fenriro.sdk.ve.flow.provider

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import com.fenriro.sdk.cameraui.data.CameraTimerAnimationProvider
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.core.ui.AnimatorCallback
import com.fenriro.sdk.core.ui.TimerCounterAnimationView
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.veui.R

/**
 * Default implementation of the [CameraTimerAnimationProvider].
 */
class DefaultCameraTimerAnimationProvider : CameraTimerAnimationProvider {

    private var animationView: TimerCounterAnimationView? = null

    override fun isInProgress(): Boolean = animationView?.isAnimating ?: false

    /**
     * Provides an instance of [TimerCounterAnimationView] for use in the camera UI.
     *
     * @param context The context used to create the view.
     * @return A [TimerCounterAnimationView] instance.
     */
    override fun provideView(context: Context): TimerCounterAnimationView {
        // The view is built once and cached, so later calls return the same instance even if a
        // different context is passed.
        return animationView ?: buildView(context)
    }

    /**
     * Builds and returns a [TimerCounterAnimationView] with the appropriate layout parameters and style.
     * This method initializes the animation view with a context wrapper to apply custom styling,
     * set its layout parameters with a specific size, and store it for later use.
     *
     * @param context The context used to create and style the view.
     * @return A [TimerCounterAnimationView] instance configured with the required size and style.
     */
    private fun buildView(context: Context): TimerCounterAnimationView {
        // The theme attribute selects the style applied to the timer view, so styling follows the
        // host theme.
        val contextThemeWrapper = ContextThemeWrapper(
            context,
            context.getResIdFromAttr(R.attr.cameraTimerAnimationStyle)
        )
        return TimerCounterAnimationView(contextThemeWrapper)
            .apply {
                // Width and height use the same dimension, giving a square view centred in a
                // FrameLayout parent.
                layoutParams = FrameLayout.LayoutParams(
                    context.resources.getDimensionPixelSize(com.fenriro.sdk.ve.flow.R.dimen.camera_timer_animation_size),
                    context.resources.getDimensionPixelSize(com.fenriro.sdk.ve.flow.R.dimen.camera_timer_animation_size)
                ).also { it.gravity = Gravity.CENTER }
            }.also {
                animationView = it
            }
    }

    /**
     * Starts the animation for the given timer state.
     *
     * @param state The current [TimerEntry] state which specifies the duration of the timer.
     * @throws IllegalArgumentException if the timer duration exceeds [MAX_TIMER_DURATION_MS].
     */
    override fun animate(state: TimerEntry) {
        // Durations above 10000 ms are rejected with an exception instead of being clamped; the
        // longest default timer state, 10000 ms, is exactly at the limit.
        require(state.durationMs <= MAX_TIMER_DURATION_MS) {
            "timer duration > 10 sec"
        }
        // Nothing plays if provideView has not been called yet, because the view is still null.
        animationView?.playAnimation(state.durationMs, true)
    }

    /**
     * Pauses the animation.
     * Note: The current implementation does nothing.
     */
    override fun pause() {
        // do nothing
    }

    /**
     * Cancels the animation if it is currently in progress.
     */
    override fun cancel() {
        // Cancelling happens only while an animation is running, so calling cancel when idle does
        // nothing.
        if (isInProgress()) {
            animationView?.cancelAnimation()
        }
    }

    /**
     * Sets a callback for animation events.
     *
     * @param listener The [AnimatorCallback] to be invoked during animation events.
     */
    override fun setCallback(listener: AnimatorCallback?) {
        // A listener set before the view exists is dropped, not stored for later.
        animationView?.setAnimatorListener(listener)
    }

    companion object {
        /**
         * Maximum allowed duration for the timer in milliseconds.
         */
        private const val MAX_TIMER_DURATION_MS: Long = 10000
    }
}
