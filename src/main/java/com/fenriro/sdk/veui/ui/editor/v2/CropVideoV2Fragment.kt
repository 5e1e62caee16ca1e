/*
 * Runs a crop screen on top of the shared player base: arguments carry the clip and its saved
 * aspect, onResume asks the view model to play that clip on the merged surface and closes the
 * screen if it refuses, the aspect list comes from cropSettingsData, and the chosen aspect lives
 * in selectedAspectSettings until Done saves it.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.os.Bundle
import android.os.ParcelUuid
import android.view.View
import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentCropVideoV2Binding

/**
 * Crops a clip of the v2 editor to an aspect: the clip plays alone, a tap on an aspect applies
 * it to the player, Done saves it in the editor session and Cancel leaves it as it was.
 */
internal class CropVideoV2Fragment : PlayerContentV2Fragment(R.layout.fragment_crop_video_v2) {

    companion object {
        const val TAG = "VEV2CropVideo"

        private const val EXTRA_MEDIA_UUID = "EXTRA_MEDIA_UUID"
        private const val EXTRA_ASPECT_SETTINGS = "EXTRA_ASPECT_SETTINGS"

        @JvmStatic
        fun newInstance(mediaUuid: ParcelUuid, aspectSettings: AspectSettings?): CropVideoV2Fragment =
            CropVideoV2Fragment().apply {
                // aspectSettings may be null; it then reads back as null, and Done saves null
                // unless an aspect is tapped.
                arguments = bundleOf(
                    EXTRA_MEDIA_UUID to mediaUuid,
                    EXTRA_ASPECT_SETTINGS to aspectSettings
                )
            }
    }

    private val binding by viewBinding { fragment: CropVideoV2Fragment ->
        FragmentCropVideoV2Binding.bind(fragment.requireView())
    }

    private val mediaUuid: ParcelUuid? get() = arguments?.getParcelable(EXTRA_MEDIA_UUID)

    private val initialAspectSettings: AspectSettings? get() = arguments?.getParcelable(EXTRA_ASPECT_SETTINGS)

    /**
     * Starts as the initial aspect, so Done without any tap saves the aspect the clip came with.
     */
    private var selectedAspectSettings: AspectSettings? = null

    override fun provideBindingRoot(): View? = binding.backgroundView

    override fun getScreenOpenAnalyticsName(): String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectedAspectSettings = initialAspectSettings
        val adapter = AspectSettingsV2Adapter { settings ->
            selectedAspectSettings = settings
            viewModel.applyAspectSetting(settings)
        }
        binding.aspectsRv.adapter = adapter
        viewModel.cropSettingsData.observe(viewLifecycleOwner) { adapter.submitList(it) }
        binding.bottomActionsView.doneView.setOnClickListener {
            viewModel.saveAspectSetting(selectedAspectSettings)
            close()
        }
        binding.bottomActionsView.cancelView.setOnClickListener { close() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the screen prepares the player again; on false
        // the screen closes without saving.
        if (!viewModel.prepareForCrop(mergeBinding.surfaceView.holder, mediaUuid, initialAspectSettings)) {
            close()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the prepare in onResume; the player is let go of once the view is destroyed.
        viewModel.release()
    }
}
