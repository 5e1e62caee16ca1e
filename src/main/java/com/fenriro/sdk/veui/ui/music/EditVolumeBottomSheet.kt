/*
 * Shows a non-draggable bottom sheet for editing a volume level with a seek bar, and reports each
 * stage of the edit to an EditVolumeCallback taken from the parent fragment or the host context.
 * The starting volume and an availability flag travel in the fragment arguments from newInstance
 * and are read lazily. Views are wired only once the dialog is shown. Every callback made here
 * passes true for the video flag.
 */
package com.fenriro.sdk.veui.ui.music

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentEditVolumeBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class EditVolumeBottomSheet : BottomSheetDialogFragment(R.layout.fragment_edit_volume) {
    companion object {
        const val TAG = "EditVolumeBottomSheet"
        private const val EXTRA_VOLUME = "EXTRA_VOLUME"
        private const val EXTRA_AVAILABLE = "EXTRA_AVAILABLE"

        /**
         * Arguments keep both values when the fragment is recreated, and the lazy properties below
         * read them back on first use.
         */
        fun newInstance(volume: Int, available: Boolean) = EditVolumeBottomSheet().apply {
            arguments = bundleOf(
                EXTRA_VOLUME to volume,
                EXTRA_AVAILABLE to available,
            )
        }
    }

    private val binding: FragmentEditVolumeBinding by viewBinding(FragmentEditVolumeBinding::bind)

    private val volume: Int by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getInt(EXTRA_VOLUME)
    }

    private val available: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        // Defaults to false when missing, which disables the controls and makes every discard
        // report null instead of a volume.
        requireArguments().getBoolean(EXTRA_AVAILABLE, false)
    }

    private var callback: EditVolumeCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Outside taps do not close the sheet, so it ends only through a back press (handled in
        // onCancel) or one of the two buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnShowListener { di ->
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
                BottomSheetBehavior.from(it).apply {
                    // Using the measured height as the peek height opens the sheet at its full
                    // content height, and turning off dragging keeps it there.
                    this.peekHeight = it.measuredHeight
                    isDraggable = false
                }
            }

            // Binding runs after the dialog is shown, when the sheet's views exist.
            initViews()
        }
        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment is checked before the host context; when neither implements the
        // interface, the error is logged and every later callback call is skipped.
        callback = when {
            parentFragment is EditVolumeCallback -> parentFragment as EditVolumeCallback
            this.context is EditVolumeCallback -> this.context as EditVolumeCallback
            else -> {
                val tag = this::class.java.simpleName
                if (this.context == null) {
                    SdkLogger.error(tag, "Fragment not attached to host")
                } else {
                    SdkLogger.error(tag, "Can not get EditVolumeCallback callback")
                }
                null
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Handled like the close button: the starting volume is reported so it can be restored, or
        // null when editing was not available.
        callback?.onVolumeDiscard(volume.takeIf { available }, true)
    }

    override fun onDetach() {
        // Cleared so that no event reaches the host after it is detached.
        callback = null
        super.onDetach()
    }

    private fun initViews() {
        binding.volumeCloseButton.setOneFirePerIntervalClickListener {
            callback?.onVolumeDiscard(volume.takeIf{ available }, true)
            dismiss()
        }

        binding.volumeDoneButton.setOneFirePerIntervalClickListener {
            // Reports both the starting volume from the arguments and the final seek bar position,
            // for example 40 and 75.
            callback?.onVolumeApply(true, volume, binding.videoVolumeSeekBar.progress)
            dismiss()
        }
        binding.videoVolumeSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                callback?.onEditVolumeChangeInProgress(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                callback?.onEditVolumeChangeInProgress(false)
            }

            // fromUser is ignored, so programmatic changes are forwarded as well as drags, and the
            // host sees every value before apply or discard.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                showVolumeText(progress)
                callback?.onVolumeChanged(progress, true)
            }
        })
        // Runs after the listener is attached, so setting the progress to the starting volume can
        // itself trigger onVolumeChanged when it differs from the layout's initial progress.
        handleControlsState()
    }

    private fun handleControlsState() {
        binding.videoVolumeSeekBar.isEnabled = available
        binding.videoVolumeSeekBar.progress = volume
        binding.videoVolumeValue.isEnabled = available
        binding.videoVolumeTitle.isEnabled = available

        showVolumeText(volume)
    }

    private fun showVolumeText(volume: Int) {
        // The raw progress fills the number_percent string with no scaling, so a progress of 50 is
        // passed as 50.
        binding.videoVolumeValue.text = getString(R.string.number_percent, volume)
    }
}
