/*
 * Helpers that stop a running animator, and that build animators which scale a view uniformly or
 * change its bottom margin. The builders return the animators without starting them.
 */
package com.fenriro.sdk.veui.ext

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import com.fenriro.sdk.core.ui.ext.accelerateInterpolator
import com.fenriro.sdk.core.ui.ext.updateMargin
import com.fenriro.sdk.veui.R

fun Animator.stopIfRunning() {
    if (isRunning) {
        // end() snaps the animated property to its final value instead of leaving it part-way.
        end()
        cancel()
    }
}

fun View.scaleAnimator(targetScale: Float): ValueAnimator {
    // Starts from the current scaleY and writes each value to both axes, so the view ends
    // uniformly scaled even if scaleX differed.
    return ValueAnimator.ofFloat(scaleY, targetScale).apply {
        interpolator = accelerateInterpolator
        addUpdateListener { animator ->
            scaleX = animator.animatedValue as Float
            scaleY = animator.animatedValue as Float
        }
    }
}

fun View.bottomMarginAnimator(from: Int, to: Int): ValueAnimator {
    return ObjectAnimator.ofInt(from, to).apply {
        // Stores the animator on the view under tag_current_animator, where getTag can read it
        // back.
        setTag(R.id.tag_current_animator, this)
        addUpdateListener { animator ->
            updateMargin(bottom = (animator.animatedValue as Int))
        }
        duration = 250
        interpolator = accelerateInterpolator
    }
}
