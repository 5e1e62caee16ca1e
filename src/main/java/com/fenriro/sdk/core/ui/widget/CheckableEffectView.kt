/*
 * Shows one effect as a preview image with an optional title, configured from the
 * CheckableEffectView XML attributes and then driven by the assigned CheckableEffect. The
 * constructor reads scale factors, corner radius, border, margins, an optional square icon size,
 * label position and text appearances, then rearranges constraints for the label position. Setting
 * effect refreshes border, title text and text appearance from the checked flag alone, and resets
 * the view's scale. animateScale scales the whole view toward the matching factor, so effect must
 * be set first.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.core.view.updateLayoutParams
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.databinding.ViewCheckableEffectBinding
import com.fenriro.sdk.core.ui.ext.updateMargin

/**
 * Checkable effect view.
 * Shows an effect preview with an optional title and highlights it when checked
 */
class CheckableEffectView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    /**
     * Must stay above init because init configures the views of this binding.
     */
    private val binding: ViewCheckableEffectBinding =
        ViewCheckableEffectBinding.inflate(LayoutInflater.from(context), this)

    private val scaleFactorAnimationChecked: Float
    private val scaleFactorAnimationUnchecked: Float
    private val labelPosition: LabelPosition
    private val normalAppearance: Int
    private val activeAppearance: Int

    /**
     * Assigned only through the effect setter; reading effect or calling animateScale earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var checkableEffect: CheckableEffect

    init {
        context.obtainStyledAttributes(attr, R.styleable.CheckableEffectView)
            .apply {
                scaleFactorAnimationChecked = getFloat(R.styleable.CheckableEffectView_scale_checked, DEFAULT_CHECKED_SCALE)
                scaleFactorAnimationUnchecked = getFloat(R.styleable.CheckableEffectView_scale_unchecked, DEFAULT_UNCHECKED_SCALE)
                getDimension(R.styleable.CheckableEffectView_corner_radius, DEFAULT_RADIUS)
                    .let { binding.effectImageView.setCornerRadius(it) }
                getResourceId(R.styleable.CheckableEffectView_border_drawable, 0)
                    .let { binding.effectImageView.setBorderDrawable(it) }
                val itemMargin = getDimensionPixelOffset(R.styleable.CheckableEffectView_item_margin, 0)
                val labelBottomMargin = getDimensionPixelOffset(R.styleable.CheckableEffectView_label_margin, 0)
                // The same margin is used on left, top and right; the bottom follows the label
                // position in updateConstraints.
                binding.effectImageView.updateMargin(
                    left = itemMargin,
                    top = itemMargin,
                    right = itemMargin
                )
                // A size of 0 or less, including when the attribute is absent, keeps the layout's
                // own image size; a positive value such as 48 pixels makes the image 48 by 48.
                getDimensionPixelSize(R.styleable.CheckableEffectView_iconSize, 0)
                    .takeIf { it > 0 }
                    ?.run {
                        binding.effectImageView.updateLayoutParams<LayoutParams> {
                            width = this@run
                            height = this@run
                        }
                    }

                // An id outside 0..2 makes getFromId throw; with no attribute the label is NONE.
                labelPosition =
                    getInt(R.styleable.CheckableEffectView_label_position, LabelPosition.NONE.id)
                        .let { LabelPosition.getFromId(it) }
                updateConstraints(labelPosition, itemMargin, labelBottomMargin)

                binding.effectTitleView.visibility = if (labelPosition != LabelPosition.NONE) VISIBLE else GONE

                normalAppearance =
                    getResourceId(R.styleable.CheckableEffectView_normal_appearance, R.style.TextEffectItemNormal)
                activeAppearance = getResourceId(R.styleable.CheckableEffectView_active_appearance, R.style.TextEffectItemActive)
                // The array must not be read after recycle, so it stays the last call in this
                // block.
                recycle()
            }
        // Lets children draw outside this layout's bounds.
        clipChildren = false
    }

    var isTitleVisible: Boolean
        get() = binding.effectTitleView.visibility == VISIBLE
        set(isVisible) {
            // Showing the title has no effect when no label position is configured.
            binding.effectTitleView.visibility = if (isVisible && labelPosition != LabelPosition.NONE) VISIBLE else GONE
        }

    /**
     * Gives callers direct access to the preview image view, for example to load a picture into
     * it.
     */
    val effectImage: BorderedImageView
        get() = binding.effectImageView

    var effect: CheckableEffect
        get() = checkableEffect
        set(effect) {
            this.checkableEffect = effect
            // Every assignment redraws the state at once, even when the effect is the same.
            invalidateState()
        }

    /**
     * Scales this whole view over 200 ms; with the defaults a checked effect reaches 1.2 and an
     * unchecked one 1.0.
     */
    fun animateScale() {
        animate()
            .scaleX(if (checkableEffect.checked) scaleFactorAnimationChecked else scaleFactorAnimationUnchecked)
            .scaleY(if (checkableEffect.checked) scaleFactorAnimationChecked else scaleFactorAnimationUnchecked)
            .setDuration(ANIMATION_DURATION_MS)
            .start()
    }

    private fun invalidateState() {
        with(binding.effectImageView) {
            drawBorder = checkableEffect.checked
        }
        with(binding.effectTitleView) {
            text = checkableEffect.effect.title
            setTextAppearance(if (checkableEffect.checked) activeAppearance else normalAppearance)
        }
        // Resets the view to the unchecked factor with no animation.
        scaleX = scaleFactorAnimationUnchecked
        scaleY = scaleFactorAnimationUnchecked
    }

    /**
     * Copies the current constraints and changes only the bottom edges that depend on the label
     * position, then applies them back.
     */
    private fun updateConstraints(labelPosition: LabelPosition, itemMargin: Int, labelMargin: Int) {
        ConstraintSet().let {
            it.clone(this)
            when (labelPosition) {
                LabelPosition.ON_PREVIEW -> {
                    // Put title inward the image
                    it.connect(binding.effectImageView.id, ConstraintSet.BOTTOM, PARENT_ID, ConstraintSet.BOTTOM, itemMargin)
                    it.connect(binding.effectTitleView.id, ConstraintSet.BOTTOM, binding.effectImageView.id, ConstraintSet.BOTTOM, labelMargin)
                }
                // The image bottom is chained labelMargin above the title, and the title is tied
                // to the parent bottom.
                LabelPosition.BELOW_PREVIEW -> {
                    // Put title below image
                    it.connect(binding.effectImageView.id, ConstraintSet.BOTTOM, binding.effectTitleView.id, ConstraintSet.TOP, labelMargin)
                    it.connect(binding.effectTitleView.id, ConstraintSet.BOTTOM, PARENT_ID, ConstraintSet.BOTTOM)
                    // Bottom padding on the title, not a margin, gives the itemMargin space below
                    // the label.
                    binding.effectTitleView.setPadding(binding.effectTitleView.paddingLeft, binding.effectTitleView.paddingTop, binding.effectTitleView.paddingRight, itemMargin)
                    // When the title is GONE the image's bottom margin becomes itemMargin, so it
                    // keeps the same gap it would have with NONE.
                    it.setGoneMargin(binding.effectImageView.id, BOTTOM, itemMargin)
                }
                LabelPosition.NONE -> {
                    // No title, attach image bottom to parent
                    it.connect(binding.effectImageView.id, ConstraintSet.BOTTOM, PARENT_ID, ConstraintSet.BOTTOM, itemMargin)
                }
            }
            it.applyTo(this)
        }
    }

    enum class LabelPosition(val id: Int) {
        ON_PREVIEW(0),
        BELOW_PREVIEW(1),
        NONE(2);

        companion object {
            /**
             * Throws NoSuchElementException when no entry has the given id.
             */
            fun getFromId(id: Int) = values().first { it.id == id }
        }
    }

    companion object {
        private const val DEFAULT_CHECKED_SCALE = 1.2F
        private const val DEFAULT_UNCHECKED_SCALE = 1F
        private const val DEFAULT_RADIUS = 0F
        private const val ANIMATION_DURATION_MS = 200L
    }
}
