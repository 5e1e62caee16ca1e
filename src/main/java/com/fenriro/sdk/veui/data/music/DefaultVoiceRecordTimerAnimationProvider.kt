/*
 * Supplies the voice-recording timer animation view and drives it. The view is built once, styled
 * through a theme attribute, and cached in animationView. animate, cancel and setCallback act only
 * on that cached view, so they do nothing until provideView has been called.
 */
package com.fenriro.sdk.veui.data.music

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout

import androidx.appcompat.view.ContextThemeWrapper

import com.fenriro.sdk.core.data.AnimationProvider
import com.fenriro.sdk.core.ui.AnimatorCallback
import com.fenriro.sdk.core.ui.TimerCounterAnimationView
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.veui.R

internal class DefaultVoiceRecordTimerAnimationProvider : AnimationProvider {

    private var animationView: TimerCounterAnimationView? = null

    /**
     * Repeated calls return the same instance, even when a different context is passed.
     */
    override fun provideView(context: Context): TimerCounterAnimationView = animationView ?: buildView(context)

    private fun buildView(context: Context): TimerCounterAnimationView {
        val themeWrapper = ContextThemeWrapper(
            context, context.getResIdFromAttr(R.attr.musicEditorVoiceRecordingTimerAnimationStyle)
        )
        return TimerCounterAnimationView(themeWrapper).apply {
            // The size is read from the passed context, not the themed wrapper, and is used for
            // both width and height, so the view is square and centred in a FrameLayout.
            val size = context.resources.getDimensionPixelSize(R.dimen.voice_record_button_animation_size)
            layoutParams = FrameLayout.LayoutParams(
                size,
                size
            ).apply {
                gravity = Gravity.CENTER
            }
        }.also {
            animationView = it
        }
    }

    override fun animate() {
        animationView?.playAnimation(3000, true)
    }

    override fun cancel() {
        if (animationView?.isAnimating == true) {
            animationView?.cancelAnimation()
        }
    }

    override fun setCallback(listener: AnimatorCallback) {
        animationView?.setAnimatorListener(listener)
    }

    override fun pause() {
    }
}
