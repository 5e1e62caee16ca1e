/*
 * Builds, wires and shows a two-button popup under an anchor view and returns it so the caller can
 * dismiss it; each button first dismisses the popup and only then runs its action, so the action
 * never finds the popup still open.
 */
package com.fenriro.sdk.veui.ui.drafts

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.fenriro.sdk.core.ui.PopUpDialogProvider
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.databinding.LayoutDraftsPopupBinding

/**
 * The options popup of a draft in the drafts list: edit (first action) and delete (second action).
 */
internal class DraftOptionsDialogProvider : PopUpDialogProvider {

    override fun show(
        parent: View,
        anchor: View,
        doOnFirstAction: () -> Unit,
        doOnSecondAction: () -> Unit
    ): PopupWindow {
        // No root: the popup window hosts the view, so parent only supplies the context.
        val bindings = LayoutDraftsPopupBinding.inflate(LayoutInflater.from(parent.context), null, false)
        val popup = PopupWindow(bindings.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            // The transparent background together with outside-touchable lets a touch outside the
            // popup dismiss it, and the focusable flag passed to the constructor lets it take
            // Back.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
        }
        bindings.draftOptionsEditButton.setOneFirePerIntervalClickListener {
            popup.dismiss()
            doOnFirstAction()
        }
        bindings.draftOptionsDeleteButton.setOneFirePerIntervalClickListener {
            popup.dismiss()
            doOnSecondAction()
        }
        // With zero offsets and Gravity.END the popup opens below the anchor with its end edge at
        // the anchor's end.
        popup.showAsDropDown(anchor, 0, 0, Gravity.END)
        return popup
    }
}
