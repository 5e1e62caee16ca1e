/*
 * Meets the AnimationProvider contract with a hidden view and no visible animation. animate
 * reports completion to the stored callback at once, so anything waiting on the timer continues
 * right away.
 */
package com.fenriro.sdk.veui.data.music

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

import com.fenriro.sdk.core.data.AnimationProvider
import com.fenriro.sdk.core.ui.AnimatorCallback

// Emulates the voice record timer animation without any visual animation
internal class EmptyVoiceRecordTimerAnimationProvider : AnimationProvider {

    private var animationView: View? = null
    private var listener: AnimatorCallback? = null
    /**
     * This animator is never started, so it only serves as the argument handed to the callback.
     * Its running check in cancel therefore stays false.
     */
    private val animator: Animator = ObjectAnimator()

    override fun provideView(context: Context): View = animationView ?: buildView(context)

    private fun buildView(context: Context): View {
        return View(context).apply {
            // GONE keeps the view from taking any layout space.
            visibility = View.GONE
        }.also {
            animationView = it
        }
    }

    override fun animate() {
        listener?.onAnimationEnd(animator)
    }

    override fun cancel() {
        if (animator.isRunning) {
            listener?.onAnimationCancel(animator)
        }
    }

    override fun setCallback(listener: AnimatorCallback) {
        this.listener = listener
    }

    override fun pause() {
    }
}
