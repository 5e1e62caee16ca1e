/*
 * Builds a focusable popup with two icon-and-text actions from a view-binding layout. The texts
 * and icons are set first, and then the window is created at the sizes from the popup dimension
 * resources. Click listeners are attached last because their lambdas capture the window in order
 * to dismiss it.
 */
package com.fenriro.sdk.veui.ui.editing

import android.content.res.Resources
import android.view.LayoutInflater
import android.widget.PopupWindow
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.BasePopupWindowLayoutBinding

/**
 * Creates a focusable PopupWindow with two actions.
 * Each action invokes its callback and then dismisses the popup.
 */
internal fun createBasePopupWindow(
    resources: Resources,
    inflater: LayoutInflater,
    @StringRes firstTextRes: Int,
    @DrawableRes firstIconRes: Int,
    @StringRes secondTextRes: Int,
    @DrawableRes secondIconRes: Int,
    firstCallback: () -> Unit,
    secondCallback: () -> Unit
): PopupWindow {
    val popupWindowLayoutBinding = BasePopupWindowLayoutBinding.inflate(inflater)
    popupWindowLayoutBinding.apply {
        firstTextView.setText(firstTextRes)
        firstIcon.setImageResource(firstIconRes)
        secondTextView.setText(secondTextRes)
        secondIcon.setImageResource(secondIconRes)
    }
    // Passing true makes the window focusable, so it takes input focus while shown.
    val popupWindow = PopupWindow(
        popupWindowLayoutBinding.root,
        resources.getDimensionPixelSize(R.dimen.popup_width),
        resources.getDimensionPixelSize(R.dimen.popup_height),
        true
    )
    popupWindowLayoutBinding.apply {
        // Each callback runs before dismiss(), so if a callback throws, the popup stays open.
        firstButton.setOneFirePerIntervalClickListener {
            firstCallback()
            popupWindow.dismiss()
        }
        secondButton.setOneFirePerIntervalClickListener {
            secondCallback()
            popupWindow.dismiss()
        }
    }
    return popupWindow
}
