/*
 * Shows a bottom sheet where the captions of a clip are edited as a list, backed by the
 * activity-scoped ObjectEffectEditorViewModel shared with the host screen. The view model's list
 * of captions feeds the adapter. Tapping an item seeks playback to that caption and selects it for
 * preview. Save passes the adapter's collected text changes back to the view model, and close
 * discards them, but both first sync the preview and editing position and then dismiss. Destroying
 * the view always clears the editing caption, whichever way the sheet was closed.
 */
package com.fenriro.sdk.veui.ui.captions

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.CaptionsEditingBottomSheetBinding
import com.fenriro.sdk.veui.ui.captions.adapters.CaptionsEditingAdapter
import com.fenriro.sdk.veui.ui.`object`.ObjectEffectEditorViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class CaptionsEditingBottomSheet :
    BottomSheetDialogFragment(R.layout.captions_editing_bottom_sheet) {

    private val binding by viewBinding(CaptionsEditingBottomSheetBinding::bind)
    private val viewModel by activityViewModel<ObjectEffectEditorViewModel>()
    /**
     * Limits the scroll to the current segment to the first list emission, so later list updates
     * do not jump the list back.
     */
    private var firstOpening = true

    private val captionsEditingAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CaptionsEditingAdapter(
            { item ->
                viewModel.seekToEditingCaption(item.captionsData)
                viewModel.selectPreviewCaptions(item.captionsData)
            },
            {
                viewModel.togglePlayEditableCaption()
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        dialog?.let {
            // Sets the peek to the full computed height and locks the sheet collapsed and
            // undraggable, so it stays at one fixed height.
            BottomSheetBehavior.from(it.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout).also { bsb ->
                bsb.peekHeight = calculateEditingPeekHeight()
                bsb.state = BottomSheetBehavior.STATE_COLLAPSED
                bsb.isDraggable = false
            }
        }

        initViews()
        observeData()
    }

    private fun initViews() {
        with(binding) {
            // Matches the content height to the peek height so the collapsed sheet is filled
            // exactly.
            root.updateLayoutParams { height = calculateEditingPeekHeight() }
            listOfCaptions.adapter = captionsEditingAdapter
            closeEditing.setOnClickListener {
                viewModel.syncCaptionPreviewAndEditingPosition()
                dialog?.dismiss()
            }
            saveChanges.setOnClickListener {
                viewModel.syncCaptionPreviewAndEditingPosition()
                // The changes are applied after the position sync and before dismissal, while the
                // adapter still holds them.
                viewModel.applyCaptionTextChanges(captionsEditingAdapter.getMapOfChanges())
                dialog?.dismiss()
            }
        }
    }

    private fun observeData() {
        viewModel.listOfCaptionsForEditing.observe(viewLifecycleOwner) {
            captionsEditingAdapter.submitList(it)

            if (firstOpening) {
                firstOpening = false
                // The segment's position is used directly as the adapter index to scroll to.
                viewModel.currentCaptionsSegment.value?.let {
                    val position = it.position

                    binding.listOfCaptions.scrollToPosition(position)
                }
            }
        }
    }

    /**
     * Subtracts the top margin in pixels from the height of the system display metrics, e.g. 2400
     * px minus a 600 px margin gives 1800, and toInt() drops any fraction.
     */
    private fun calculateEditingPeekHeight(): Int {
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        val topMargin =
            resources.getDimension(R.dimen.captions_editing_bottom_sheet_top_margin).toInt()

        return screenHeight - topMargin
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the editing caption on every view teardown, including dismissals that bypass the
        // close and save buttons.
        viewModel.clearEditingCaption()
    }

    companion object {
        @JvmStatic
        fun newInstance() = CaptionsEditingBottomSheet()
        const val TAG: String = "CaptionsEditingBottomSheet"
    }

}
