/*
 * Shows a one-button alert whose message, button title, callbacks and outside-touch behaviour come
 * from public properties set before it is shown. onCreateDialog builds the dialog from them, then
 * onViewCreated fills the views. Back dismisses and then runs actionOnBack; the button runs
 * allowButtonAction and then dismisses.
 */
package com.fenriro.sdk.core.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ui.databinding.FragmentDialogInfoAlertBinding
import com.fenriro.sdk.core.ui.ext.setupAlertDialogWindow

class InfoAlertDialogFragment : DialogFragment(R.layout.fragment_dialog_info_alert) {
    companion object {
        const val TAG = "InfoAlertDialogFragment"
    }

    private val binding: FragmentDialogInfoAlertBinding by viewBinding(FragmentDialogInfoAlertBinding::bind)
    /**
     * initViews copies these values into the views once, in onViewCreated, so changes made later
     * are not shown.
     */
    var message: String = ""
    var allowButtonAction: () -> Unit = {}
    var actionOnBack: () -> Unit = {}
    var allowButtonTitle: String = ""
    /**
     * Read only in onCreateDialog, so it must be set before the dialog is created.
     */
    var canceledOnTouchOutside: Boolean = true

    override fun onCreateDialog(savedInstanceState: Bundle?) =
        object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                dismiss()
                actionOnBack()
            }
        }.apply {
            setCanceledOnTouchOutside(canceledOnTouchOutside)

            window?.setupAlertDialogWindow()
        }.also {
            isCancelable = false
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() = with(binding) {
        alertDescriptionText.text = message
        allowButton.text = allowButtonTitle
        allowButton.setOnClickListener {
            allowButtonAction.invoke()
            dismiss()
        }
    }
}
