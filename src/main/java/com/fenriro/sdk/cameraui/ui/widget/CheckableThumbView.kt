/*
 * Shows a gallery thumbnail that grows when its resource is checked, with the checked and
 * unchecked scales and the thumbnail's margin read from the CheckableEffectView attributes at
 * construction. setResource must run before animateScale, because galleryResource is lateinit and
 * reading it earlier throws. setResource snaps the view back to the unchecked scale and sets the
 * border from the checked flag. animateScale then tweens toward whichever scale matches that flag.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenriro.sdk.cameraui.databinding.ViewCheckableGalleryItemBinding
import com.fenriro.sdk.cameraui.domain.CheckableSimpleGalleryResource
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.ext.updateMargin

class CheckableThumbView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    companion object {
        /**
         * Used when the attribute is absent, so a checked item grows to 1.2 times its size and an
         * unchecked one stays at its natural size.
         */
        private const val DEFAULT_CHECKED_SCALE = 1.2f
        private const val DEFAULT_UNCHECKED_SCALE = 1.0f
        private const val ANIMATION_DURATION_MS = 200L
    }

    val checkableGalleryItemBinding: ViewCheckableGalleryItemBinding

    private val scaleFactorAnimationChecked: Float
    private val scaleFactorAnimationUnchecked: Float

    private lateinit var galleryResource: CheckableSimpleGalleryResource

    init {
        // The inflated layout goes into this view, which is its parent.
        checkableGalleryItemBinding = ViewCheckableGalleryItemBinding.inflate(LayoutInflater.from(context), this)
        context.obtainStyledAttributes(attr, R.styleable.CheckableEffectView)
            .also {
                scaleFactorAnimationChecked = it.getFloat(
                    R.styleable.CheckableEffectView_scale_checked,
                    DEFAULT_CHECKED_SCALE
                )
                scaleFactorAnimationUnchecked = it.getFloat(
                    R.styleable.CheckableEffectView_scale_unchecked,
                    DEFAULT_UNCHECKED_SCALE
                )
                // One dimension is applied to all four sides of the thumbnail, and it is 0 when
                // the attribute is not set.
                val margin = it.getDimensionPixelOffset(
                    R.styleable.CheckableEffectView_item_margin,
                    0
                )
                checkableGalleryItemBinding.thumbImageView.updateMargin(
                    left = margin,
                    top = margin,
                    right = margin,
                    bottom = margin,
                )
            }.recycle()

        // Lets child views draw beyond this view's bounds instead of being clipped.
        clipChildren = false
    }

    fun setResource(newEffect: CheckableSimpleGalleryResource) {
        galleryResource = newEffect
        prepareView()
    }

    fun animateScale() {
        // The target scale is taken from the checked flag at call time, so callers update the
        // resource before calling this.
        animate()
            .scaleX(if (galleryResource.checked) scaleFactorAnimationChecked else scaleFactorAnimationUnchecked)
            .scaleY(if (galleryResource.checked) scaleFactorAnimationChecked else scaleFactorAnimationUnchecked)
            .setDuration(ANIMATION_DURATION_MS)
            .start()
    }

    private fun prepareView() = with(checkableGalleryItemBinding) {
        thumbImageView.drawBorder = galleryResource.checked
        // Resets the scale instantly, without animation, so a reused view does not keep a scale
        // left from its earlier resource.
        scaleX = scaleFactorAnimationUnchecked
        scaleY = scaleFactorAnimationUnchecked
    }
}
