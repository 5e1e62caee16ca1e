/*
 * Supplies a small square view and a one-shot exposure animation for it: the view shrinks, springs
 * back to half size, holds, then fades out while growing to full size. provideView creates the
 * view once and caches it. The animation is built lazily on the first start or cancel and reads
 * the cached view at that moment, so provideView must run before either call for the animators to
 * target the view. A listener shows the view when the animation starts and hides it when it ends
 * or is cancelled.
 */
package com.fenriro.sdk.ve.flow.provider

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.View.ALPHA
import android.view.View.INVISIBLE
import android.view.View.SCALE_X
import android.view.View.SCALE_Y
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.data.CameraExposureAnimationProvider

class SimpleExposureAnimationProvider : CameraExposureAnimationProvider {

    /**
     * Built once and reused, so every start replays the same AnimatorSet; NONE does no locking, so
     * first access should come from a single thread.
     */
    private val exposureAnimation by lazy(LazyThreadSafetyMode.NONE) {
        exposureAnimation()
    }

    private var animationView: View? = null

    override fun animateCancelExposure() {
        exposureAnimation.cancel()
    }

    override fun animateStartExposure() {
        exposureAnimation.start()
    }

    override fun provideView(context: Context): View {
        // Later calls return the cached view and ignore the given context.
        return animationView ?: buildView(context)
    }

    private fun buildView(context: Context): View {
        return View(context).apply {
            val size = context.resources.getDimensionPixelSize(R.dimen.camera_exposure_view_size)
            layoutParams = ViewGroup.LayoutParams(size, size)
            // Starts hidden; the start listener makes it visible.
            visibility = INVISIBLE
        }.also { animationView = it }
    }

    private fun exposureAnimation(): AnimatorSet {
        // Preset phase: a 150 ms shrink from scale 1 to 0.25, then a 350 ms overshooting growth
        // from 0.25 to 0.5, 500 ms in total.
        val exposurePresetScaleXAnimation = ObjectAnimator.ofFloat(animationView, SCALE_X, 1f, 0.25f)
        val exposurePresetScaleYAnimation = ObjectAnimator.ofFloat(animationView, SCALE_Y, 1f, 0.25f)

        val exposurePresetScaleXAnimation2 = ObjectAnimator.ofFloat(animationView, SCALE_X, 0.25f, 0.5f)
        val exposurePresetScaleYAnimation2 = ObjectAnimator.ofFloat(animationView, SCALE_Y, 0.25f, 0.5f)

        val exposurePresetScaleAnimationGroup = AnimatorSet().apply {
            playTogether(exposurePresetScaleXAnimation, exposurePresetScaleYAnimation)
            duration = 150L
        }

        val exposurePresetScaleAnimationGroup2 = AnimatorSet().apply {
            playTogether(exposurePresetScaleXAnimation2, exposurePresetScaleYAnimation2)
            interpolator = OvershootInterpolator()
            duration = 350L
        }

        val exposurePresetAnimation = AnimatorSet().apply {
            playSequentially(exposurePresetScaleAnimationGroup, exposurePresetScaleAnimationGroup2)
        }

        // Default phase: over 250 ms, alpha goes from 1 to 0 while scale returns from 0.5 to 1,
        // accelerating.
        val exposureDefaultAlphaAnimation = ObjectAnimator.ofFloat(animationView, ALPHA, 1f, 0f)

        val exposureDefaultScaleXAnimation = ObjectAnimator.ofFloat(animationView, SCALE_X, 0.5f, 1f)
        val exposureDefaultScaleYAnimation = ObjectAnimator.ofFloat(animationView, SCALE_Y, 0.5f, 1f)

        val exposureDefaultAnimation = AnimatorSet().apply {
            playTogether(
                exposureDefaultAlphaAnimation,
                exposureDefaultScaleXAnimation,
                exposureDefaultScaleYAnimation
            )
            interpolator = AccelerateInterpolator()
            duration = 250L
        }

        return AnimatorSet().apply {
            // The default phase waits for both a 1000 ms delay and the preset phase, which start
            // together at time 0. It therefore begins at max(1000, 500) = 1000 ms, and the whole
            // set ends at about 1250 ms.
            play(exposureDefaultAnimation)
                .after(1000).after(exposurePresetAnimation)

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animationView?.visibility = INVISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                    animationView?.visibility = INVISIBLE
                }

                override fun onAnimationStart(animation: Animator) {
                    animationView?.apply {
                        // Alpha is reset because the previous run finished at alpha 0.
                        alpha = 1f
                        visibility = VISIBLE
                    }
                }
            })
        }
    }

}
