/*
 * Renders a circular record button as a FrameLayout that stacks two centred image views: a fixed
 * ring from an XML attribute underneath, and an inner image whose drawable each public method
 * replaces. The animate methods load an animated vector resource into the inner view and then hand
 * it to animateView. animateView attaches start and end callbacks and starts the drawable. Callers
 * learn when a capture or record transition has finished only through those callbacks.
 */
package com.fenriro.sdk.ve.flow.widget

import android.content.Context
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.fenriro.sdk.ve.flow.R
import com.fenriro.sdk.core.ui.R as CoreUiR

class RecordButtonView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttrs) {

    /**
     * Resource id read from the recordButtonRingDrawable attribute in init and used only once,
     * when ringView is created; it falls back to the core default icon.
     */
    @DrawableRes
    private var ringDrawable = CoreUiR.drawable.ic_default
    /**
     * Centre image whose drawable is swapped by every public method; init assigns it before any of
     * those methods can run.
     */
    private lateinit var innerView: AppCompatImageView
    private lateinit var ringView: AppCompatImageView

    init {
        isFocusable = true
        isClickable = true

        // Both attributes must be read before recycle() hands the TypedArray back, so recycle
        // stays last in this block.
        context.obtainStyledAttributes(attributeSet, R.styleable.RecordButtonView).apply {
            // A missing recordButtonSize attribute yields 0, giving 0 by 0 layout params.
            getDimensionPixelSize(R.styleable.RecordButtonView_recordButtonSize, 0).let { size ->
                layoutParams = ViewGroup.LayoutParams(size, size)
            }
            ringDrawable = getResourceId(R.styleable.RecordButtonView_recordButtonRingDrawable, CoreUiR.drawable.ic_default)
            recycle()
        }
        innerView = AppCompatImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            setImageResource(R.drawable.ic_rec_btn_video_recording)
        }
        ringView = AppCompatImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            setImageResource(ringDrawable)
        }
        // FrameLayout draws children in the order they are added, so the ring is added first and
        // the inner image paints on top of it.
        addView(ringView)
        addView(innerView)
    }

    /**
     * true shows the static video icon; false loads the photo-capturing animation without starting
     * it, so it shows that drawable's unstarted state.
     */
    fun setInnerViewState(isVideo: Boolean) {
        innerView.setImageResource(if (isVideo) R.drawable.ic_rec_btn_video_recording
        else R.drawable.anim_rec_btn_photo_capturing)
    }

    fun animateTakePhoto(onEndCallback: () -> Unit) {
        innerView.setImageResource(R.drawable.anim_rec_btn_photo_capturing)
        animateView(
            innerView,
            doOnEnd = {
                onEndCallback()
            }
        )
    }

    fun animateStartPhotoCapturing() {
        innerView.setImageResource(R.drawable.anim_rec_btn_photo_capturing_start)
        animateView(innerView)
    }

    fun animateStopPhotoCapturing(onEndCallback: () -> Unit = {}) {
        innerView.setImageResource(R.drawable.anim_rec_btn_photo_capturing_stop)
        animateView(innerView, doOnEnd = {
            onEndCallback()
        })
    }

    fun animateStartVideoRecord(onEndCallback: () -> Unit) {
        innerView.setImageResource(R.drawable.anim_rec_btn_video_recording_start)
        animateView(
            innerView,
            doOnEnd = {
                onEndCallback()
            }
        )
    }

    /**
     * The callback fires twice: false as soon as the stop animation starts, then true when it
     * ends, so a caller can react early and again on completion.
     */
    fun animateStopVideoRecord(onEndCallback: (isCompleted: Boolean) -> Unit) {
        innerView.setImageResource(R.drawable.anim_rec_btn_video_recording_stop)
        animateView(
            innerView,
            doOnStart = {
                onEndCallback(false)
            },
            doOnEnd = {
                onEndCallback(true)
            }
        )
    }

    /**
     * Starts the view's current drawable if it is an animated vector, in either the AndroidX
     * compat or the platform form. For any other drawable type nothing starts and neither
     * doOnStart nor doOnEnd is ever called.
     */
    private fun animateView(
        view: AppCompatImageView,
        doOnStart: () -> Any = {},
        doOnEnd: () -> Any = {},
    ) {
        view.drawable.let {
            when (it) {
                is AnimatedVectorDrawableCompat -> {
                    // Drops callbacks left from an earlier run of this drawable, so an old doOnEnd
                    // cannot fire for the new animation.
                    it.clearAnimationCallbacks()
                    it.registerAnimationCallback(
                        object : Animatable2Compat.AnimationCallback() {
                            override fun onAnimationStart(drawable: Drawable?) {
                                super.onAnimationStart(drawable)
                                doOnStart()
                            }

                            override fun onAnimationEnd(drawable: Drawable?) {
                                super.onAnimationEnd(drawable)
                                doOnEnd()
                                // Removes the callbacks after the end, so starting the same
                                // drawable later does not repeat this doOnEnd.
                                it.clearAnimationCallbacks()
                            }
                        }
                    )
                    it.start()
                }
                is AnimatedVectorDrawable -> {
                    it.clearAnimationCallbacks()
                    it.registerAnimationCallback(
                        object : Animatable2.AnimationCallback() {
                            override fun onAnimationStart(drawable: Drawable?) {
                                super.onAnimationStart(it)
                                doOnStart()
                            }

                            override fun onAnimationEnd(drawable: Drawable?) {
                                super.onAnimationEnd(it)
                                doOnEnd()
                                it.clearAnimationCallbacks()
                            }
                        }
                    )
                    it.start()
                }
            }
        }
    }
}
