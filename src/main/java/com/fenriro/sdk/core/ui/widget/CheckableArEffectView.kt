/*
 * Shows one AR effect as a preview image with an optional title, set up once from the
 * CheckableEffectView XML attributes and then driven by the assigned CheckableArEffect. The
 * constructor reads scale factors, corner radius, border, download icon, margins, label position
 * and text appearances, then rearranges constraints to fit the label position. Setting effect
 * refreshes border, title text and appearance from the checked and isDownloading flags.
 * animateScale then eases the preview image toward the checked or unchecked scale, so effect must
 * be assigned before it is called.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.databinding.ViewCheckableEffectBinding
import com.fenriro.sdk.core.ui.ext.updateMargin

/**
 * Checkable effect view.
 * Shows an effect preview with an optional title and highlights it when checked
 */
class CheckableArEffectView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    /**
     * Declared above init so the binding exists when init configures its child views; moving it
     * below init would make them unavailable there.
     */
    private val binding: ViewCheckableEffectBinding =
        ViewCheckableEffectBinding.inflate(
            LayoutInflater.from(context), this
        )

    private val scaleFactorAnimationChecked: Float
    private val scaleFactorAnimationUnchecked: Float
    private val labelPosition: LabelPosition
    private val normalAppearance: Int
    private val activeAppearance: Int
    /**
     * Only the effect setter assigns this, so reading effect or calling animateScale before the
     * first assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var checkableArEffect: CheckableArEffect

    init {
        // The vals above are assigned inside this inline apply block, which runs exactly once, and
        // recycle must stay its last call since the attribute array is not valid after it.
        context.obtainStyledAttributes(attr, R.styleable.CheckableEffectView)
            .apply {
                scaleFactorAnimationChecked = getFloat(
                    R.styleable.CheckableEffectView_scale_checked, DEFAULT_CHECKED_SCALE
                )
                scaleFactorAnimationUnchecked = getFloat(
                    R.styleable.CheckableEffectView_scale_unchecked, DEFAULT_UNCHECKED_SCALE
                )
                // Kept as a float so a fractional radius is not rounded; with no attribute the
                // radius is 0.
                getDimension(R.styleable.CheckableEffectView_corner_radius, DEFAULT_RADIUS)
                    .let { binding.effectImageView.setCornerRadius(it) }
                getResourceId(R.styleable.CheckableEffectView_border_drawable, 0)
                    .let { binding.effectImageView.setBorderDrawable(it) }
                getResourceId(
                    R.styleable.CheckableEffectView_download_icon,
                    R.drawable.ic_default
                ).let { binding.effectDownloadBtn.setImageResource(it) }
                // Pixel offsets are truncated to whole pixels; unset margins are 0.
                val itemMargin = getDimensionPixelOffset(
                    R.styleable.CheckableEffectView_item_margin, 0
                )
                val itemTopMargin = getDimensionPixelOffset(
                    R.styleable.CheckableEffectView_item_top_margin, 0
                )
                val labelBottomMargin = getDimensionPixelOffset(
                    R.styleable.CheckableEffectView_label_margin, 0
                )

                // No bottom margin is set here because updateConstraints sets the bottom edge for
                // each label position.
                binding.effectImageView.updateMargin(
                    left = itemMargin,
                    top = itemTopMargin,
                    right = itemMargin
                )

                // An attribute value outside 0..2 makes getFromId throw; without the attribute the
                // label is NONE.
                labelPosition =
                    getInt(
                        R.styleable.CheckableEffectView_label_position,
                        LabelPosition.NONE.id
                    ).let { LabelPosition.getFromId(it) }
                updateConstraints(labelPosition, itemMargin, labelBottomMargin)

                // With NONE the title is hidden and the image goes down to the parent bottom.
                binding.effectTitleView.visibility = if (labelPosition != LabelPosition.NONE) VISIBLE else GONE
                normalAppearance =
                    getResourceId(
                        R.styleable.CheckableEffectView_normal_appearance,
                        R.style.TextEffectItemNormal
                    )
                activeAppearance =
                    getResourceId(
                        R.styleable.CheckableEffectView_active_appearance,
                        R.style.TextEffectItemActive
                    )
                recycle()
            }
        // Lets children draw past this layout's bounds, which the enlarged preview may need when
        // scaled above 1.
        clipChildren = false
    }

    var isTitleVisible: Boolean
        get() = binding.effectTitleView.visibility == VISIBLE
        set(isVisible) {
            // The title can be shown only when a label position is configured, so setting true
            // with NONE still leaves it GONE.
            binding.effectTitleView.visibility = if (isVisible && labelPosition != LabelPosition.NONE) {
                VISIBLE
            } else {
                GONE
            }
        }

    var effect: CheckableArEffect
        get() = checkableArEffect
        set(effect) {
            checkableArEffect = effect
            // Every assignment redraws the visual state at once, even for the same effect again.
            invalidateState()
        }

    /**
     * Animates the preview image, not the whole view, over 200 ms. It uses the checked factor only
     * when the effect is checked and not downloading; for example with the defaults a checked,
     * finished effect grows to 1.2 and a downloading one stays at 1.0.
     */
    fun animateScale() {
        binding.effectImageView.animate()
            .scaleX(
                if (checkableArEffect.checked) {
                    if (checkableArEffect.isDownloading) {
                        scaleFactorAnimationUnchecked
                    } else {
                        scaleFactorAnimationChecked
                    }
                } else {
                    scaleFactorAnimationUnchecked
                }
            )
            .scaleY(
                if (checkableArEffect.checked) {
                    if (checkableArEffect.isDownloading) {
                        scaleFactorAnimationUnchecked
                    } else {
                        scaleFactorAnimationChecked
                    }
                } else {
                    scaleFactorAnimationUnchecked
                }
            )
            .setDuration(ANIMATION_DURATION_MS)
            .start()
    }

    private fun invalidateState() {
        with(binding.effectImageView) {
            // A downloading effect shows no border even when checked, matching the scale rule in
            // animateScale.
            drawBorder = checkableArEffect.checked && !checkableArEffect.isDownloading
        }
        with(binding.effectTitleView) {
            text = checkableArEffect.arEffect.name
            // Same choice as the scale: only checked and not downloading gets the active
            // appearance.
            setTextAppearance(
                if (checkableArEffect.checked) {
                    if (checkableArEffect.isDownloading) {
                        normalAppearance
                    } else {
                        activeAppearance
                    }
                } else {
                    normalAppearance
                }
            )
        }
        // Sets the scale of this view itself to the unchecked factor, without animation.
        setScaleX(scaleFactorAnimationUnchecked)
        setScaleY(scaleFactorAnimationUnchecked)
    }

    /**
     * Copies the current layout constraints and changes only the bottom edges that depend on the
     * label position, so constraints from the inflated layout stay in place.
     */
    private fun updateConstraints(labelPosition: LabelPosition, itemMargin: Int, labelMargin: Int) {
        ConstraintSet().let {
            it.clone(this)
            when (labelPosition) {
                // The image is pinned to the parent bottom and the title's bottom sits labelMargin
                // above the image bottom, so the title overlays the lower part of the image.
                LabelPosition.ON_PREVIEW -> {
                    // Put title inward the image
                    it.connect(
                        binding.effectImageView.id,
                        BOTTOM,
                        PARENT_ID,
                        BOTTOM,
                        itemMargin
                    )
                    it.connect(
                        binding.effectTitleView.id,
                        BOTTOM,
                        binding.effectImageView.id,
                        BOTTOM,
                        labelMargin
                    )
                }
                // The title hangs labelMargin below the image and is also tied to the parent
                // bottom.
                LabelPosition.BELOW_PREVIEW -> {
                    // Put title below image
                    it.connect(
                        binding.effectTitleView.id,
                        TOP,
                        binding.effectImageView.id,
                        BOTTOM,
                        labelMargin
                    )
                    it.connect(
                        binding.effectTitleView.id,
                        BOTTOM,
                        PARENT_ID,
                        BOTTOM,
                    )
                    // A bias of 0 pushes the title to the top of its range, right under the image,
                    // instead of centering it in the leftover space.
                    it.setVerticalBias(binding.effectTitleView.id, 0.0f)
                }
                LabelPosition.NONE -> {
                    // No title, attach image bottom to parent
                    it.connect(
                        binding.effectImageView.id,
                        BOTTOM,
                        PARENT_ID,
                        BOTTOM,
                        itemMargin
                    )
                }
            }
            // Applying writes the edited constraints back onto this layout's children.
            it.applyTo(this)
        }
    }

    /**
     * The ids must match the integer values used for the label_position attribute.
     */
    enum class LabelPosition(val id: Int) {
        ON_PREVIEW(0),
        BELOW_PREVIEW(1),
        NONE(2);

        companion object {
            /**
             * Throws NoSuchElementException for an id without a matching entry rather than falling
             * back to a default.
             */
            fun getFromId(id: Int) = values().first { it.id == id }
        }
    }

    companion object {
        /**
         * Defaults used when the XML leaves the attributes out; 1.2 checked against 1 unchecked
         * means a 20% enlargement.
         */
        private const val DEFAULT_CHECKED_SCALE = 1.2F
        private const val DEFAULT_UNCHECKED_SCALE = 1F
        private const val DEFAULT_RADIUS = 0F
        private const val ANIMATION_DURATION_MS = 200L
    }
}
