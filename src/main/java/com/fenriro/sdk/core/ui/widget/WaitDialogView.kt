/*
 * Full-size overlay that shows a blurred background layer, optionally with a bitmap in front of
 * it, inflated into this frame through a view binding. The two show methods choose which layers
 * are visible, and setting the view GONE also drops the bitmap.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.databinding.LayoutWaitDialogBinding

internal class WaitDialogView : FrameLayout {

    private val binding: LayoutWaitDialogBinding
    private var imageLoader: ImageLoader? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {
        binding = LayoutWaitDialogBinding.inflate(LayoutInflater.from(context), this)
        // Being clickable and focusable, it consumes taps so they do not reach views underneath.
        isClickable = true
        isFocusable = true
    }

    fun setImageLoader(loader: ImageLoader) {
        imageLoader = loader
    }

    fun showBlurredImage(picture: Bitmap) {
        binding.waitDialogImageView.setImageBitmap(picture)

        showBlurredImageView()
    }

    fun showBlurredBackground() {
        binding.waitDialogBlurView.visibility = VISIBLE
        binding.waitDialogImageView.visibility = GONE
    }

    override fun setVisibility(visibility: Int) {
        if (visibility == GONE) {
            // Releases the image view's reference to the bitmap while hidden; showBlurredImage
            // must be called again to show one.
            binding.waitDialogImageView.setImageBitmap(null)
        }

        super.setVisibility(visibility)
    }

    private fun showBlurredImageView() {
        binding.waitDialogBlurView.visibility = VISIBLE
        binding.waitDialogImageView.visibility = VISIBLE
    }
}
