/*
 * Confirms discarding a recorded video. When attached, the dialog looks for a Callback on its
 * parent fragment or its host context. The discard button dismisses the dialog and then asks that
 * callback to delete the recording, while cancel and the back key only dismiss.
 */
package com.fenriro.sdk.cameraui.ui.alert

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.databinding.CameraResetGalleryDialogBinding
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.BaseDialogFragment
import com.fenriro.sdk.core.ui.ext.setupAlertDialogWindow

class CameraResetGallerySessionDialogFragment :
    BaseDialogFragment(R.layout.camera_reset_gallery_dialog) {

    private var callback: Callback? = null

    private val binding: CameraResetGalleryDialogBinding by viewBinding(CameraResetGalleryDialogBinding::bind)

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment takes priority over the host. If neither implements Callback, the
        // field stays null, an error is logged, and discard then only dismisses.
        callback = if (parentFragment is Callback) {
            parentFragment as Callback
        } else if (getContext() is Callback) {
            getContext() as Callback
        } else {
            if (getContext() == null) {
                SdkLogger.error(this::class.java.simpleName, "Fragment not attached to host")
            } else {
                SdkLogger.error(this::class.java.simpleName, "Can not get ${Callback::class.java.simpleName} callback")
            }
            null
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            /**
             * Back dismisses directly, because setCancelable(false) below would otherwise make the
             * dialog ignore the back key.
             */
            override fun onBackPressed() {
                dismiss()
            }
        }.apply {
            setCancelable(false)
            // Touches outside never close it, so only the buttons or the back key end it.
            setCanceledOnTouchOutside(false)
            window?.let {
                it.setupAlertDialogWindow()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        with(binding) {
            alertDiscardButton.setOnClickListener {
                dismiss()

                // If onAttach found no callback, nothing is deleted.
                callback?.deleteRecordedVideo()
            }

            alertCancelButton.setOnClickListener {
                dismiss()
            }
        }
    }

    interface Callback {
        fun deleteRecordedVideo()
    }

    companion object {
        const val TAG = "ResetGallerySessionDialog"
    }
}
