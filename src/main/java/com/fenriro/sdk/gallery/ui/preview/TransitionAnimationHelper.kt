/*
 * Animates a view between a screen rectangle and the view's own laid-out position.
 * animateAppearance measures the offset and scale from the rectangle, stores them in one shared
 * field and animates from them back to identity. animateDisappearance replays that stored
 * transformation in reverse, so it must follow an appearance call.
 */
package com.fenriro.sdk.gallery.ui.preview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

internal object TransitionAnimationHelper {
    private var viewTransformation: ViewTransformation? = null

    fun animateAppearance(view: View, initialPosRect: Rect, durationMs: Long) {
        val viewLocation = IntArray(2)
        view.getLocationOnScreen(viewLocation)

        val viewLeft = viewLocation[0]
        val viewTop = viewLocation[1]

        // Translation is the rectangle's screen position minus the view's. For example, a rect
        // left of 100 and a view left of 40 give 60 px.
        viewTransformation = ViewTransformation(
            initialPosRect.left - viewLeft.toFloat(),
            initialPosRect.top - viewTop.toFloat(),
            initialPosRect.right.toFloat() / view.width,
            initialPosRect.bottom.toFloat() / view.height
        )
        // A top-left pivot keeps scaling anchored at the corner that the translation places on the
        // rectangle.
        view.pivotX = 0f
        view.pivotY = 0f
        viewTransformation?.apply {
            view.scaleX = widthScale
            view.scaleY = heightScale
            view.translationX = leftDelta
            view.translationY = topDelta
            view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .translationX(0f)
                .translationY(0f)
                .setInterpolator(AccelerateInterpolator())
                .setDuration(durationMs)
        }
    }

    fun animateDisappearance(view: View, durationMs: Long, onEnd: () -> Unit) {
        // Without a stored transformation, no animation starts and onEnd is never called.
        if (viewTransformation == null) {
            return
        }
        view.pivotX = 0f
        view.pivotY = 0f
        viewTransformation?.apply {
            view.animate()
                .scaleX(widthScale)
                .scaleY(heightScale)
                .translationX(leftDelta)
                .translationY(topDelta)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(durationMs)
                .setListener(object : AnimatorListenerAdapter() {
                    // Runs once the view has shrunk back onto the rectangle, so the caller acts
                    // only after the animation completes.
                    override fun onAnimationEnd(animation: Animator) {
                        onEnd.invoke()
                    }
                })
        }
    }

    private data class ViewTransformation(
        val leftDelta: Float,
        val topDelta: Float,
        val widthScale: Float,
        val heightScale: Float
    )
}
