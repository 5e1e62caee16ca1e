/*
 * Runs one volume sheet for either the video's own track or the music track, chosen by a Boolean
 * argument: arguments give the starting volumes and availability, seek bar moves go to the host
 * callback live, Done reports the start and end volumes, and onCancel hands the start volume back,
 * or null for an unavailable track. The host is the parent fragment or, failing that, the context.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.data.AdvancedAudioVolumeParams
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.EditVolumeV2BottomSheetBinding
import com.fenriro.sdk.veui.ui.music.EditVolumeCallback

/**
 * Edits the volume of the v2 editor's video or of its music: each change goes to the host's
 * [EditVolumeCallback] as it is made, Done applies it and Cancel or Back returns the volume it
 * started from.
 */
internal class EditVolumeV2BottomSheet : BaseEditorV2BottomSheet(R.layout.edit_volume_v2_bottom_sheet) {

    companion object {
        const val TAG = "EditVolumeV2BottomSheet"

        private const val EXTRA_VIDEO = "EXTRA_VIDEO"
        private const val EXTRA_VOLUME_PARAMS = "EXTRA_VOLUME_PARAMS"

        @JvmStatic
        fun newInstance(maxHeight: Int, video: Boolean, volumeParams: AdvancedAudioVolumeParams) =
            EditVolumeV2BottomSheet().apply {
                // MAX_HEIGHT is the base sheet's key; it comes back as maxHeight.
                arguments = bundleOf(
                    MAX_HEIGHT to maxHeight,
                    EXTRA_VIDEO to video,
                    EXTRA_VOLUME_PARAMS to volumeParams
                )
            }
    }

    private val binding by viewBinding(EditVolumeV2BottomSheetBinding::bind)

    /**
     * Read once from the arguments; NONE is enough as only the main-thread UI callbacks read it.
     */
    private val video: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBoolean(EXTRA_VIDEO)
    }

    private val volumeParams: AdvancedAudioVolumeParams by lazy(LazyThreadSafetyMode.NONE) {
        // requireNotNull makes a sheet created without params fail on first use rather than show a
        // wrong volume.
        requireNotNull(requireArguments().getParcelable(EXTRA_VOLUME_PARAMS))
    }

    /** The volume the sheet started from. */
    private val initialVolume: Int
        get() = if (video) volumeParams.originalVolume else volumeParams.additionalVolume

    /**
     * When false the seek bar is disabled and onCancel passes null instead of a volume.
     */
    private val available: Boolean
        get() = if (video) volumeParams.originalAvailable else volumeParams.additionalAvailable

    /**
     * Null when neither the parent fragment nor the context implements the callback; every report
     * is then skipped.
     */
    private val callback: EditVolumeCallback?
        get() = parentFragment as? EditVolumeCallback ?: context as? EditVolumeCallback

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.backgroundView.updateLayoutParams { height = maxHeight }
        dispatchOutsideTouches(binding.backgroundView)
        binding.editVolumeTypeView.text = getString(if (video) R.string.edit_volume else R.string.music_volume)
        with(binding.bottomActionsView) {
            titleView.text = getString(R.string.action_volume)
            doneView.setOnClickListener {
                // Passes both volumes, e.g. 100 and 60, so the host can record the change from one
                // to the other.
                callback?.onVolumeApply(video, initialVolume, binding.volumeSeekbar.progress)
                close(false)
            }
            cancelView.setOnClickListener { close(true) }
        }
        binding.volumeSeekbar.isEnabled = available
        // Set before the listener is attached, so the starting value is not reported to the host
        // as a change; that is why showVolume runs by hand next.
        binding.volumeSeekbar.progress = initialVolume
        showVolume(initialVolume)
        binding.volumeSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored: every progress change, dragged or set, is shown and reported.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                showVolume(progress)
                callback?.onVolumeChanged(progress, video)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                callback?.onEditVolumeChangeInProgress(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                callback?.onEditVolumeChangeInProgress(false)
            }
        })
    }

    override fun onCancel() {
        // With a starting volume of 80, an available track gets 80 back and an unavailable one
        // gets null.
        callback?.onVolumeDiscard(initialVolume.takeIf { available }, video)
    }

    override fun shouldHandleBackPressed(): Boolean = true

    private fun showVolume(volume: Int) {
        // Formats the number into the percent string, e.g. 75.
        binding.volumeValueTV.text = getString(R.string.number_percent, volume)
    }
}
