/*
 * Shows one effect's image and title and turns a press on it into start, stop or download
 * callbacks. For a local effect, pressing grows the image over ANIMATION_DURATION_MS and, only if
 * that animation finishes uncancelled, calls onStartEffect and draws the border. Lifting or
 * cancelling shrinks it back, hides the border after the shrink and calls onStopEffect. Lifting on
 * a non-local effect calls onDownloadEffect instead. setEffect must be called before the first
 * touch, because the touch handler reads the effect.
 */
package com.fenriro.sdk.veui.ui.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ViewActionableEffectBinding

/**
 * Supported styles:
 * @property actionable_effect_title_visible - set visibility of effect title
 * @property actionable_effect_corner_radius - radius of the background rounding
 * @property actionable_effect_border_drawable - foreground border drawable
 * @property actionable_effect_scale_checked - scale of the selected view
 * @property actionable_effect_scale_unchecked - scale of the unselected view
 * @property actionable_effect_download_icon - drawable icon that indicates that effect is not downloaded
 * */
class ActionableEffectView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    companion object {
        const val ANIMATION_DURATION_MS = 200L

        private const val DEFAULT_CHECKED_SCALE = 1.2f
        private const val DEFAULT_UNCHECKED_SCALE = 1f
        private const val DEFAULT_RADIUS = 0f
    }

    val binding = ViewActionableEffectBinding.inflate(LayoutInflater.from(context), this)

    var callback: ActionableViewCallback? = null

    private lateinit var effect: Effect
    private var effectStartAnimator: ViewPropertyAnimator? = null

    /**
     * Animator calls onAnimationEnd after onAnimationCancel too, so isCanceled stops a press
     * released before the grow completes from starting the effect; onAnimationStart resets it for
     * the next press.
     */
    private val animatorStartEffectListener = object : Animator.AnimatorListener {
        var isCanceled = false

        override fun onAnimationStart(animation: Animator) {
            isCanceled = false
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!isCanceled) {
                callback?.onStartEffect(effect)
                binding.effectImageView.drawBorder = true
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            effectStartAnimator = null
            isCanceled = true
        }

        override fun onAnimationRepeat(animation: Animator) {
            /* no op */
        }
    }

    private val scaleFactorAnimationChecked: Float
    private val scaleFactorAnimationUnchecked: Float

    init {
        val attributeSet = context.obtainStyledAttributes(
            attr,
            R.styleable.ActionableEffectView
        )

        scaleFactorAnimationChecked =
            attributeSet.getFloat(
                R.styleable.ActionableEffectView_actionable_effect_scale_checked,
                DEFAULT_CHECKED_SCALE
            )

        scaleFactorAnimationUnchecked =
            attributeSet.getFloat(
                R.styleable.ActionableEffectView_actionable_effect_scale_unchecked,
                DEFAULT_UNCHECKED_SCALE
            )

        val cornerRadius = attributeSet.getDimension(
            R.styleable.ActionableEffectView_actionable_effect_corner_radius,
            DEFAULT_RADIUS
        )
        binding.effectImageView.setCornerRadius(cornerRadius)

        val isTitleVisible = attributeSet.getBoolean(
            R.styleable.ActionableEffectView_actionable_effect_title_visible,
            true
        )
        binding.effectTitleView.visibility = if (isTitleVisible) View.VISIBLE else View.GONE

        val borderDrawable = attributeSet.getResourceId(
            R.styleable.ActionableEffectView_actionable_effect_border_drawable,
            0
        )
        binding.effectImageView.setBorderDrawable(borderDrawable)

        val iconRes = attributeSet.getResourceId(
            R.styleable.ActionableEffectView_actionable_effect_download_icon,
            com.fenriro.sdk.core.ui.R.drawable.ic_default
        )
        binding.effectDownloadBtn.setImageResource(iconRes)
        // The TypedArray has to be recycled once read; every value needed is copied out above.
        attributeSet.recycle()

        // Lets the image, scaled to 1.2 by default when pressed, draw beyond this view's bounds.
        clipChildren = false

        setOnTouchListener { _, motionEvent -> handleTouchEvent(motionEvent) }
    }

    /**
     * Required before any touch; only the title is refreshed here.
     */
    fun setEffect(newEffect: Effect) {
        this.effect = newEffect
        binding.effectTitleView.text = effect.title
    }

    private fun handleTouchEvent(event: MotionEvent): Boolean {
        // While the effect downloads, the event is left unconsumed and no callback fires.
        if (effect.isDownloading) return false
        when (event.action) {
            // Down is consumed for every effect, even a non-local one, so the matching up arrives
            // and can request the download.
            MotionEvent.ACTION_DOWN -> {
                if (effect.isLocal) {
                    onEffectStartedInternal()
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!effect.isLocal) {
                    callback?.onDownloadEffect(effect)
                } else {
                    onEffectStoppedInternal()
                    callback?.onStopEffect(effect)
                }
            }
            // Cancel shrinks the image and reports a stop for any effect, local or not, without
            // the download request that up would make.
            MotionEvent.ACTION_CANCEL -> {
                onEffectStoppedInternal()
                callback?.onStopEffect(effect)
            }
            else -> return false
        }

        return true
    }

    private fun onEffectStartedInternal() {
        // Its end callback, not this call, is what starts the effect once the grow completes.
        effectStartAnimator = binding.effectImageView.animate().apply {
            scaleX(scaleFactorAnimationChecked)
            scaleY(scaleFactorAnimationChecked)
            duration = ANIMATION_DURATION_MS
            setListener(animatorStartEffectListener)
        }.also {
            it.start()
        }
    }

    private fun onEffectStoppedInternal() {
        binding.effectImageView.animate().apply {
            clearAnimation()
            scaleX(scaleFactorAnimationUnchecked)
            scaleY(scaleFactorAnimationUnchecked)
            duration = ANIMATION_DURATION_MS
            // animate() returns the same animator object each time, so clearing the listener keeps
            // the start listener off this shrink.
            setListener(null)
            // The end action runs only when the shrink finishes normally, so an interrupted shrink
            // leaves the border as it was.
            withEndAction {
                binding.effectImageView.drawBorder = false
            }
        }.also {
            it.start()
        }
    }
}
