package com.fenriro.sdk.core.ui.ext

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator

/**
 * The interpolator of the SDK's show/hide animations.
 */
val accelerateInterpolator = AccelerateInterpolator()

/**
 * Plays the animators together and starts them; [onEndIsReverse] gets whether the set ran in
 * reverse when it ends.
 */
fun animate(
    animators: Array<out Animator>,
    duration: Long,
    onStart: () -> Unit = NoOpCallback,
    onEnd: () -> Unit = NoOpCallback,
    startDelay: Long = 0L,
    onEndIsReverse: (Boolean) -> Unit = NoOpReverseCallback
): AnimatorSet = AnimatorSet().apply {
    playTogether(*animators)
    this.duration = duration
    this.startDelay = startDelay
    addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) = onStart()
        override fun onAnimationEnd(animation: Animator) = onEnd()
        override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
            onEnd()
            onEndIsReverse(isReverse)
        }
        override fun onAnimationCancel(animation: Animator) = Unit
        override fun onAnimationRepeat(animation: Animator) = Unit
    })
    start()
}

fun animateAlpha(view: View, toOpacity: Float): ValueAnimator =
    ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, toOpacity).apply { interpolator = accelerateInterpolator }

/**
 * Slides the view up: from below its place (a panel kept one height below) up to its place, or from its place
 * (a panel kept one height above) up out of sight by its own height.
 */
fun shiftToTopAnimator(view: View): ValueAnimator =
    view.yShiftAnimator(view.translationY, if (view.translationY > 0f) 0f else -view.height.toFloat())

/**
 * Slides the view down: from above its place (a panel kept one height above) down to its place, or from its place
 * (a panel kept one height below) down out of sight by its own height.
 */
fun shiftToBottomAnimator(view: View): ValueAnimator =
    view.yShiftAnimator(view.translationY, if (view.translationY < 0f) 0f else view.height.toFloat())

fun View.yShiftAnimator(fromY: Float, toY: Float): ValueAnimator =
    ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, fromY, toY).apply { interpolator = accelerateInterpolator }
