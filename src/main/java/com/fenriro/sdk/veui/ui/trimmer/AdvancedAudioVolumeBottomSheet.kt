/*
 * A bottom sheet dialog with two seek bars, one for the original sound volume and one for the
 * additional sound volume, configured from fragment arguments built by newInstance. onAttach
 * resolves the host callback, onCreateView creates the binding, and the dialog's show listener
 * sizes the sheet and then calls initViews. Each seek bar movement streams to the host. Done
 * reports apply. Close, and cancelling the dialog, report discard with the starting volumes from
 * the params, passing null for an unavailable track.
 */
package com.fenriro.sdk.veui.ui.trimmer

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.os.bundleOf
import com.fenriro.sdk.core.data.AdvancedAudioVolumeParams
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.databinding.FragmentAdvancedAudioVolumeBottomSheetBinding
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AdvancedAudioVolumeBottomSheet : BottomSheetDialogFragment() {

    /**
     * Callback interface to communicate between [AdvancedAudioVolumeBottomSheet] and hosts.
     */
    interface AdvancedAudioVolumeCallback {
        /**
         * The volume change is in progress
         * @param isInProgress true if the volume is changing through interaction with UI
         */
        fun onVolumeChangeInProgress(isInProgress: Boolean)

        /**
         * Advanced audio volume mode should be cancelled.
         * @param previousOriginalVolume volume previously chosen by user for original sound, may be null, check [AdvancedAudioVolumeParams]
         * @param previousAdditionalVolume volume previously chosen by user for additional sound, may be null, check [AdvancedAudioVolumeParams]
         */
        fun onAdvancedVolumeDiscard(
            previousOriginalVolume: Int?,
            previousAdditionalVolume: Int?
        )

        /**
         * Result of applying of advanced audio (volumes of original and additional sounds)
         */
        fun onAdvancedVolumeApply()

        /**
         * Listener for change of original sound volume
         * @param volume realtime updates of volume
         */
        fun onAdvancedOriginalVolumeChanged(volume: Int)

        /**
         * Listener for change of additional sound volume
         * @param volume realtime updates of volume
         */
        fun onAdvancedAdditionalVolumeChanged(volume: Int)
    }

    companion object {
        const val TAG = "AdvancedAudioVolume"

        private const val EXTRA_VOLUME_PARAMS = "EXTRA_VOLUME_PARAMS"
        private const val EXTRA_DIALOG_HEIGHT = "EXTRA_DIALOG_HEIGHT"

        /**
         * Values go into arguments rather than fields so they survive fragment recreation. A
         * dialogHeight of 0, the default, makes the sheet keep its measured height.
         */
        fun newInstance(
            dialogHeight: Int = 0,
            params: AdvancedAudioVolumeParams
        ): AdvancedAudioVolumeBottomSheet {
            return AdvancedAudioVolumeBottomSheet().apply {
                arguments = bundleOf(
                    EXTRA_DIALOG_HEIGHT to dialogHeight,
                    EXTRA_VOLUME_PARAMS to params
                )
            }
        }
    }

    /**
     * Lazy without synchronization because it is read only from the dialog's show listener on the
     * main thread. Values of zero or below fall back to the measured height.
     */
    private val maxDialogHeight: Int by lazy(mode = LazyThreadSafetyMode.NONE) {
        requireArguments().getInt(EXTRA_DIALOG_HEIGHT)
    }

    /**
     * Instructions to advanced audio bottom sheet
     */
    private val volumeParams: AdvancedAudioVolumeParams by lazy(mode = LazyThreadSafetyMode.NONE) {
        // requireArguments throws when there are no arguments, and requireNotNull throws when the
        // params entry is missing, so a sheet must be created through newInstance.
        requireNotNull(
            requireArguments().getParcelable<AdvancedAudioVolumeParams>(EXTRA_VOLUME_PARAMS)
        )
    }

    /**
     * This is non-null only between onCreateView and onDestroyView. Every use goes through a safe
     * call, so late events do nothing.
     */
    private var binding: FragmentAdvancedAudioVolumeBottomSheetBinding? = null

    /**
     * The callback is set in onAttach and cleared in onDetach. All calls are null-safe, so events
     * are dropped when no host implements the interface.
     */
    private var callback: AdvancedAudioVolumeCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // A touch outside the sheet does not cancel the dialog; a back press still cancels it and
        // reaches onCancel.
        dialog.setCanceledOnTouchOutside(false)
        // The design_bottom_sheet container is looked up when the dialog is shown, and its
        // measured height is used when no height argument was given.
        dialog.setOnShowListener {
            val bottomSheetView = dialog.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheetView != null) {
                // With a maxDialogHeight of 800, both the layout height and the peek height become
                // 800, so the sheet opens at full height. Turning off dragging keeps the user from
                // swiping it down to a collapsed state.
                val dialogHeight = if (maxDialogHeight > 0) {
                    maxDialogHeight
                } else {
                    bottomSheetView.measuredHeight
                }
                with(bottomSheetView.layoutParams) {
                    this.height = dialogHeight
                }
                bottomSheetView.requestLayout()
                val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView)
                bottomSheetBehavior.peekHeight = dialogHeight
                bottomSheetBehavior.isDraggable = false
            }
            // This runs on every show of the dialog and relies on onCreateView having already set
            // the binding.
            initViews()
        }

        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment takes priority over the host context. If neither implements the
        // callback, an error is logged and the callback stays null.
        callback = when {
            parentFragment is AdvancedAudioVolumeCallback -> {
                parentFragment as AdvancedAudioVolumeCallback
            }
            this.context is AdvancedAudioVolumeCallback -> {
                this.context as AdvancedAudioVolumeCallback
            }
            else -> {
                if (this.context == null) {
                    SdkLogger.error(javaClass.simpleName, "Fragment not attached to host")
                } else {
                    SdkLogger.error(
                        javaClass.simpleName,
                        "Can not get ${AdvancedAudioVolumeCallback::class.java.simpleName} callback"
                    )
                }
                null
            }
        }
    }

    override fun onDetach() {
        // The callback is cleared so the sheet keeps no reference to the host after detach.
        callback = null
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return FragmentAdvancedAudioVolumeBottomSheetBinding.inflate(
            inflater,
            container,
            false
        ).also {
            binding = it
        }.root
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A back press reports the same discard as the close button. A track marked unavailable
        // sends null instead of its stored volume.
        callback?.onAdvancedVolumeDiscard(
            previousOriginalVolume = if (volumeParams.originalAvailable) {
                volumeParams.originalVolume
            } else {
                null
            },
            previousAdditionalVolume = if (volumeParams.additionalAvailable) {
                volumeParams.additionalVolume
            } else {
                null
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun initViews() {
        handleControlsState()
        binding?.also {
            // The close button reports the discard itself, because dismiss does not route through
            // onCancel, so the discard is reported only once.
            it.volumeCloseButton.setOneFirePerIntervalClickListener {
                callback?.onAdvancedVolumeDiscard(
                    previousOriginalVolume = if (volumeParams.originalAvailable) {
                        volumeParams.originalVolume
                    } else {
                        null
                    },
                    previousAdditionalVolume = if (volumeParams.additionalAvailable) {
                        volumeParams.additionalVolume
                    } else {
                        null
                    }
                )
                dismiss()
            }
            // No volumes are passed on apply; the host has already received every value through
            // the change callbacks.
            it.volumeDoneButton.setOneFirePerIntervalClickListener {
                callback?.onAdvancedVolumeApply()
                dismiss()
            }
            // handleControlsState set the progress before these listeners were attached, so the
            // initial values shown do not reach the host. After that, any progress change, whether
            // from the user or not, updates the label and notifies the host.
            it.recordedVideoVolumeSeekBar.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    showVolumeText(binding?.recordedVideoVolumeValue, progress)
                    callback?.onAdvancedOriginalVolumeChanged(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    // Start and stop calls bracket a drag, so the host learns when a volume change
                    // is in progress.
                    callback?.onVolumeChangeInProgress(true)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    callback?.onVolumeChangeInProgress(false)
                }
            })
            it.externalVideoVolumeSeekBar.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    showVolumeText(binding?.externalVideoVolumeValue, progress)
                    callback?.onAdvancedAdditionalVolumeChanged(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    callback?.onVolumeChangeInProgress(true)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    callback?.onVolumeChangeInProgress(false)
                }
            })
        }
    }

    /**
     * A disabled track still shows its stored volume; only its seek bar, value and title are
     * disabled.
     */
    private fun handleControlsState() {
        binding?.also {
            it.recordedVideoVolumeSeekBar.isEnabled = volumeParams.originalAvailable
            it.recordedVideoVolumeValue.isEnabled = volumeParams.originalAvailable
            it.recordedVideoVolumeTitle.isEnabled = volumeParams.originalAvailable
            it.recordedVideoVolumeSeekBar.progress = volumeParams.originalVolume
            showVolumeText(
                view = it.recordedVideoVolumeValue,
                volume = volumeParams.originalVolume
            )

            it.externalVideoVolumeSeekBar.isEnabled = volumeParams.additionalAvailable
            it.externalVideoVolumeValue.isEnabled = volumeParams.additionalAvailable
            it.externalVideoVolumeTitle.isEnabled = volumeParams.additionalAvailable
            it.externalVideoVolumeSeekBar.progress = volumeParams.additionalVolume
            showVolumeText(
                view = it.externalVideoVolumeValue,
                volume = volumeParams.additionalVolume
            )
        }
    }

    private fun showVolumeText(view: TextView?, volume: Int) {
        // The volume is formatted through the number_percent string resource, and a null view is
        // ignored.
        view?.text = getString(com.fenriro.sdk.veui.R.string.number_percent, volume)
    }
}
