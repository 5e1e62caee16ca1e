/*
 * Wraps a single image view whose square size and drawable can be set, and stores the drawable's
 * resource ID in the view's tag so the current icon can be identified later.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.core.view.updateLayoutParams
import com.fenriro.sdk.veui.databinding.ViewTransitionIconBinding

class TransitionIconView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
	FrameLayout(context, attr, defStyleAttr) {

	private val binding = ViewTransitionIconBinding.inflate(LayoutInflater.from(context), this)

	fun setIconSize(size: Int) {
		binding.transitionIconView.updateLayoutParams {
			width = size
			height = size
		}
	}

	fun setIcon(@DrawableRes iconRes: Int) {
		binding.transitionIconView.run {
			setImageResource(iconRes)
			// The resource ID is kept because it cannot be read back from the image view.
			tag = iconRes
		}
	}
}
