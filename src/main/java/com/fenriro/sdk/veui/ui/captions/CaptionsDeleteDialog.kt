/*
 * Asks whether to delete all captions or only the selected one, forwards the choice to a Callback
 * found at attach time, and then dismisses itself. The callback comes from the parent fragment
 * first, else the host context. If neither implements it, an error is logged and the delete
 * buttons just close the dialog.
 */
package com.fenriro.sdk.veui.ui.captions

import android.content.Context
import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.BaseDialogFragment
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.CaptionsDeleteDialogFragmentBinding

class CaptionsDeleteDialog : BaseDialogFragment(R.layout.captions_delete_dialog_fragment) {

    private var callback: Callback? = null

    interface Callback {
        fun deleteAllCaptions()
        fun deleteSelectedCaption()
    }

    private val binding by viewBinding(CaptionsDeleteDialogFragmentBinding::bind)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = when {
            parentFragment is Callback -> parentFragment as Callback
            getContext() is Callback -> getContext() as Callback
            else -> {
                // A null context means the fragment has no host; otherwise the host simply does
                // not implement Callback, and each case logs its own message.
                if (getContext() == null) {
                    SdkLogger.error(
                        tag = javaClass.simpleName,
                        message = "Fragment not attached to host"
                    )
                } else {
                    SdkLogger.error(
                        tag = javaClass.simpleName,
                        message = "Can not get ${Callback::class.java.simpleName} callback"
                    )
                }
                null
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cancel only dismisses and never reaches the callback.
        binding.alertCancelButton.setOnClickListener { dialog?.dismiss() }
        binding.alertDeleteAllButton.setOnClickListener {
            callback?.deleteAllCaptions()
            dialog?.dismiss()
        }
        binding.alertDeleteSelectedButton.setOnClickListener {
            callback?.deleteSelectedCaption()
            dialog?.dismiss()
        }
    }

    companion object {
        const val TAG = "CaptionsDeleteDialog"
    }
}
