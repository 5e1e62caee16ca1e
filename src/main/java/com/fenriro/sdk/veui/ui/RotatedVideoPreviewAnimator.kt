/*
 * Runs an endless loading animation on an image preview: a full spin every 1300 ms while scale and
 * alpha pulse every 650 ms, all started together in one AnimatorSet. When a second video is given,
 * a repeat listener on the Y-scale animator alternates the thumbnail between the two videos. The
 * set reference doubles as the running flag: start sets it, stop ends and clears it, and
 * isInProgress only checks it.
 */
package com.fenriro.sdk.veui.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.net.Uri
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.veui.ext.stopIfRunning
import com.google.android.material.imageview.ShapeableImageView

class RotatedVideoPreviewAnimator {

    private companion object {
        private const val TAG = "RotatedVideoPreviewAnimator"
    }

    private var mainProcessingAnimatorSet: AnimatorSet? = null

    fun start(
        imagePreview: ShapeableImageView,
        imageLoader: ImageLoader,
        firstVideoUri: Uri,
        secondVideoUri: Uri?
    ) {
        SdkLogger.debugInternal(TAG, "start")
        mainProcessingAnimatorSet = AnimatorSet()

        // An empty first Uri skips the initial thumbnail, leaving whatever image the view already
        // shows.
        if (firstVideoUri != Uri.EMPTY) {
            imageLoader.loadThumbnail(imagePreview, firstVideoUri)
        }

        val rotateAnimation = ObjectAnimator.ofFloat(imagePreview, View.ROTATION, 0f, 360f).apply {
            duration = 2 * 650L
            interpolator = LinearInterpolator()
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
        }

        // REVERSE with INFINITE repeats makes each pass shrink to 0.4 and the next grow back to 1,
        // so one shrink-and-grow cycle takes 1300 ms, matching one rotation.
        val rotateScaleXAnimation =
            ObjectAnimator.ofFloat(imagePreview, View.SCALE_X, 1f, 0.4f).apply {
                duration = 650L
                interpolator = LinearInterpolator()
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
            }
        val rotateScaleYAnimation =
            ObjectAnimator.ofFloat(imagePreview, View.SCALE_Y, 1f, 0.4f).apply {
                duration = 650L
                interpolator = LinearInterpolator()
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
            }

        // Change thumbnails on every second repeat of animation
        if (secondVideoUri != null) {
            rotateScaleYAnimation.addListener(object : Animator.AnimatorListener {
                private var counterAnimationEnd = 0
                private var isFirstPreview = true
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                // Counter values 0, 2 and 4 fall at 650, 1950 and 3250 ms, at the end of shrinking
                // passes, when alpha has also reached 0. The swap therefore happens while the
                // preview is smallest and invisible, and each image then stays for a full 1300 ms
                // cycle.
                override fun onAnimationRepeat(animation: Animator) {
                    // Change preview on every second repeat
                    if (counterAnimationEnd % 2 == 0) {
                        // Use two different videos' previews
                        if (isFirstPreview) {
                            imageLoader.loadThumbnail(imagePreview, secondVideoUri)
                            isFirstPreview = false
                        } else {
                            imageLoader.loadThumbnail(imagePreview, firstVideoUri)
                            isFirstPreview = true
                        }
                    }
                    counterAnimationEnd++
                }
            })
        }

        // AccelerateInterpolator keeps the preview mostly opaque early in each fade and drops it
        // fastest near 0.
        val alphaAnimation =
            ObjectAnimator.ofFloat(imagePreview, View.ALPHA, 1f, 0f).apply {
                duration = 650L
                interpolator = AccelerateInterpolator()
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
            }

        mainProcessingAnimatorSet?.playTogether(
            rotateAnimation,
            rotateScaleXAnimation,
            rotateScaleYAnimation,
            alphaAnimation
        )

        mainProcessingAnimatorSet?.start()
    }

    fun stop() {
        SdkLogger.debugInternal(TAG, "stop")
        mainProcessingAnimatorSet?.stopIfRunning()
        mainProcessingAnimatorSet = null
    }

    /**
     * True from start until stop, since the repeats are infinite and the set never ends on its
     * own.
     */
    fun isInProgress(): Boolean {
        return mainProcessingAnimatorSet != null
    }
}
