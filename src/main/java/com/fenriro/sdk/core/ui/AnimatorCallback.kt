package com.fenriro.sdk.core.ui

import android.animation.Animator

/**
 * Gives every animator callback an empty default body, so implementers override only what they
 * need.
 */
interface AnimatorCallback : Animator.AnimatorListener {

    /**
     * Not part of Animator.AnimatorListener, so only code that calls it directly reaches it.
     */
    fun onAnimationUpdate(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
