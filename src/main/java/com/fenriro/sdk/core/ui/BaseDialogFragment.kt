/*
 * Sets up dialog fragments that cannot be dismissed by back or outside taps. They have a
 * transparent, untitled window and are 80 percent of the screen width. The window is styled when
 * the dialog is created and resized each time the fragment starts.
 */
package com.fenriro.sdk.core.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.fenriro.sdk.core.ui.ext.setWidthPercent

/**
 * The default layout id of 0 means the fragment inflates no content layout by itself.
 */
abstract class BaseDialogFragment @JvmOverloads constructor(@LayoutRes contentLayoutId: Int = 0) :
    DialogFragment(contentLayoutId) {

    override fun onStart() {
        super.onStart()
        // Runs on every start, after the window exists, so the width is reapplied.
        dialog?.window?.setWidthPercent(80)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : Dialog(requireActivity(), theme) {}.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.setupAlertDialogWindow()
        }

    /**
     * The transparent background lets the layout draw its own shape. The title feature must be
     * requested before any content is set, which is why this runs at creation.
     */
    private fun Window.setupAlertDialogWindow() {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestFeature(Window.FEATURE_NO_TITLE)
    }
}
