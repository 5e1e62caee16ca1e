/*
 * Extension helpers for Android views. They cover visibility switches, margin updates driven by
 * system window insets, throttled clicks and alpha fades. The two fade helpers share one animator
 * per view, kept in the view's tag under R.id.tagCurrentAnimator. A new fade cancels the running
 * one before starting its own.
 */
package com.fenriro.sdk.core.ui.ext

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.ui.ClickInterval
import com.fenriro.sdk.core.ui.ClickIntervalProvider
import com.fenriro.sdk.core.ui.OneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.R

fun View.visibleOrGone(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

fun View.visibleOrInvisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Unlike gone(), the view keeps its layout space. Disabling it also stops it from taking clicks
 * while hidden.
 */
fun View.hide() {
    visibility = View.INVISIBLE
    isEnabled = false
}

fun List<View>.gone() {
    this.forEach { view ->
        view.visibility = View.GONE
    }
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

inline fun View.doOnApplyWindowInsets(
    crossinline block: (insets: WindowInsets) -> Unit
) {
    // The listener removes itself after its first call, so block runs once per call of this
    // function. The insets are returned unchanged.
    this.setOnApplyWindowInsetsListener { _, insets ->
        block(insets)
        setOnApplyWindowInsetsListener(null)
        insets
    }
    // Asks the framework to dispatch insets now, so the one-shot listener fires without waiting
    // for a later layout pass.
    requestApplyInsets()
}
@Suppress("DEPRECATION")
fun Sequence<View>.addSystemWindowMargins(insets: WindowInsets) =
    forEach {
        it.addSystemWindowMargins(insets)
    }

/**
 * Adds the inset to the existing margin, so each call stacks on top of the last. For example,
 * topMargin 16 with a 24 px top inset gives 40, and a second call gives 64. Views whose params are
 * not MarginLayoutParams are left as they are.
 */
fun View.addSystemWindowMargins(insets: WindowInsets) {
    updateMargin(
        top = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero() + insets.systemWindowInsetTop,
        bottom = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin.orZero() + insets.systemWindowInsetBottom
    )
}

/**
 * Each default reads the current margin (0 if there is none), so callers pass only the sides they
 * want to change.
 */
fun View.updateMargin(
    left: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin.orZero(),
    top: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero(),
    right: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin.orZero(),
    bottom: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin.orZero()
) {
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        // Assigning layoutParams back, rather than only mutating them, makes the view request a
        // new layout with the new margins.
        layoutParams = (layoutParams as ViewGroup.MarginLayoutParams)
            .apply {
                setMargins(left, top, right, bottom)
            }
    }
}

/**
 * Prevents from multiple taps per [interval] milliseconds on current View element.
 */
inline fun View.setOneFirePerIntervalClickListener(
    interval: ClickInterval = ClickIntervalProvider.obtainInterval(),
    crossinline onClick: (View?) -> Unit
) {
    setOnClickListener(OneFirePerIntervalClickListener(interval.milliseconds) {
        onClick(it)
    })
}

fun View.setVisibleOrGoneWithAlpha(isVisible: Boolean): Animator {
    // Reads the animator saved by an earlier fade on this view. Cancelling it stops two fades from
    // fighting over alpha. A cancelled animator still calls onAnimationEnd, so an interrupted
    // fade-out sets GONE before this fade-in sets VISIBLE on start.
    var currentAnimator = getTag(R.id.tagCurrentAnimator) as? Animator
    currentAnimator?.cancel()
    currentAnimator = if (isVisible) {
        // Starts from the current alpha, so an interrupted fade carries on from where it stopped.
        // For example, 0.4 runs to 1 over the fixed 250 ms.
        animateVisibilityAlpha(alpha, 1f).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    this@setVisibleOrGoneWithAlpha.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) = Unit
                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
        }
    } else {
        animateVisibilityAlpha(alpha, 0f).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit

                // GONE is applied only once the fade has finished, so the view stays visible while
                // it fades out.
                override fun onAnimationEnd(animation: Animator) {
                    this@setVisibleOrGoneWithAlpha.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
        }
    }
    currentAnimator.start()

    return currentAnimator
}

/**
 * Same flow as setVisibleOrGoneWithAlpha, except a finished fade-out leaves the view INVISIBLE and
 * keeping its layout space.
 */
fun View.setVisibleOrInvisibleWithAlpha(isVisible: Boolean): Animator {
    var currentAnimator = getTag(R.id.tagCurrentAnimator) as? Animator
    currentAnimator?.cancel()
    currentAnimator = if (isVisible) {
        animateVisibilityAlpha(alpha, 1f).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    this@setVisibleOrInvisibleWithAlpha.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) = Unit
                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
        }
    } else {
        animateVisibilityAlpha(alpha, 0f).apply {
            addListener(object : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) {
                    this@setVisibleOrInvisibleWithAlpha.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
        }
    }
    currentAnimator.start()

    return currentAnimator
}

private fun View.animateVisibilityAlpha(fromAlpha: Float, toAlpha: Float): ValueAnimator {
    val animator = ObjectAnimator.ofFloat(
        this, "alpha", fromAlpha, toAlpha
    )
    // Saves the animator in the tag before it starts, so the next fade on this view can find and
    // cancel it.
    setTag(R.id.tagCurrentAnimator, animator)
    animator.duration = 250L
    animator.interpolator = accelerateInterpolator
    return animator
}

fun RecyclerView.removeDecorations() {
    while (itemDecorationCount > 0) {
        // Removing index 0 each time works because the remaining decorations shift down after each
        // removal.
        removeItemDecorationAt(0)
    }
}

/**
 * Extension function to set semi-transparent alfa to views.
 */
fun View.setEnabledAlfa(
    enabled: Boolean
) {
    isEnabled = enabled
    // A disabled view is drawn at half opacity.
    alpha = if (enabled) 1.0f else 0.5f
}

fun View.isRTL(): Boolean = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL

fun TextView.addLeftDrawable(
    @DrawableRes iconRes: Int,
    padding: Int = 32
) {
    val drawable = ContextCompat.getDrawable(context, iconRes)
    // The padding is in pixels and is not converted from dp.
    compoundDrawablePadding = padding
    // Clears the top, right and bottom compound drawables. If the resource lookup returns null,
    // the left drawable is cleared too.
    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}
