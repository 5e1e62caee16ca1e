/*
 * Shows the editor's back-navigation popup just below an anchor view, with a discard-changes
 * button and an update-draft button. Each button closes the popup before running its callback. The
 * shown PopupWindow is returned so the caller can dismiss it itself.
 */
package com.fenriro.sdk.veui.ui.editor

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.fenriro.sdk.core.ui.PopUpDialogProvider
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.LayoutEditorBackPopupBinding

/**
 * An implementation of [PopUpDialogProvider] for editor
 */
internal class EditorBackDialogProvider : PopUpDialogProvider {

    override fun show(
        parent: View,
        anchor: View,
        doOnFirstAction: () -> Unit,
        doOnSecondAction: () -> Unit
    ): PopupWindow {
        val bindings = LayoutEditorBackPopupBinding.inflate(
            LayoutInflater.from(parent.context), null, false
        )
        val context = anchor.context
        val popup = PopupWindow(context).apply {

            // With a transparent background, only the inflated layout's own drawing is visible.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            contentView = bindings.root
            isOutsideTouchable = true
        }
        // The popup is dismissed first, so it is already closed when the action runs.
        bindings.editorDiscardChangesButton.setOneFirePerIntervalClickListener {
            popup.dismiss()
            doOnFirstAction()
        }
        bindings.editorUpdateDraftButton.setOneFirePerIntervalClickListener {
            popup.dismiss()
            doOnSecondAction()
        }

        // Width is a share of the full display width taken from system metrics: 65f / 100 * 1080
        // px gives 702 px.
        popup.width = (DEFAULT_SCREEN_WIDTH_PERCENT / 100 * Resources.getSystem().displayMetrics.widthPixels).toInt()

        val screenPos = IntArray(2)
        anchor.getLocationOnScreen(screenPos)

        // The popup's left edge lines up with the anchor's left edge on screen, and its top sits
        // the dimension margin below the anchor's bottom.
        val point = Point(
            screenPos[0],
            screenPos[1] + anchor.height + anchor.context.resources.getDimensionPixelSize(R.dimen.editor_back_dialog_margin)
        )
        popup.showAtLocation(parent, Gravity.NO_GRAVITY, point.x, point.y)
        return popup
    }

    companion object {
        private const val DEFAULT_SCREEN_WIDTH_PERCENT = 65f
    }
}
