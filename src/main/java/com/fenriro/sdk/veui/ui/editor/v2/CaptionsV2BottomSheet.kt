/*
 * Shows a collapsed, non-draggable bottom sheet that lists captions for text editing, using a
 * CaptionsViewModel shared with the host activity. The view model's caption list feeds the
 * adapter, and the first emission scrolls the list to the current segment's position. Tapping a
 * row seeks to and selects that caption, and the play button toggles playback of the editable
 * caption. Close and save both sync the preview and editing positions before dismissing, and save
 * also applies the text changes the adapter has collected. Destroying the view clears the editing
 * caption in the view model.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.CaptionsEditingBottomSheetBinding
import com.fenriro.sdk.veui.ui.captions.adapters.CaptionsEditingAdapter
import com.fenriro.sdk.veui.ui.editing.CaptionsViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class CaptionsV2BottomSheet : BottomSheetDialogFragment(R.layout.captions_editing_bottom_sheet) {

    private val binding by viewBinding(CaptionsEditingBottomSheetBinding::bind)
    private val viewModel by activityViewModel<CaptionsViewModel>()

    /**
     * Built on first access without synchronization, since it is touched from view setup and UI
     * callbacks on the main thread.
     */
    private val captionsEditingAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CaptionsEditingAdapter(
            clickListener = {
                viewModel.seekToEditingCaption(it.captionsData)
                viewModel.selectPreviewCaptions(it.captionsData)
            },
            playClickListener = { viewModel.togglePlayEditableCaption() }
        )
    }

    /**
     * Per-instance flag so that only the first list emission scrolls, and later updates keep the
     * user's scroll position.
     */
    private var firstOpening = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // make this window not dimmed
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        dialog?.let {
            // The peek height matches the root height set in initViews, and dragging is turned
            // off, so the sheet stays fixed at that collapsed size.
            val behavior: BottomSheetBehavior<FrameLayout> =
                BottomSheetBehavior.from(it.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout)
            behavior.peekHeight = calculateEditingPeekHeight()
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            behavior.isDraggable = false
        }

        initViews()
        observeData()
    }

    private fun initViews() {
        binding.root.apply {
            layoutParams = layoutParams.apply {
                height = calculateEditingPeekHeight()
            }
        }

        binding.listOfCaptions.adapter = captionsEditingAdapter

        binding.closeEditing.setOnClickListener {
            viewModel.syncCaptionPreviewAndEditingPosition()
            dialog?.dismiss()
        }

        binding.saveChanges.setOnClickListener {
            viewModel.syncCaptionPreviewAndEditingPosition()
            viewModel.applyCaptionTextChanges(captionsEditingAdapter.getMapOfChanges())
            dialog?.dismiss()
        }
    }

    private fun observeData() {
        viewModel.listOfCaptionsForEditing.observe(viewLifecycleOwner) {
            captionsEditingAdapter.submitList(it)
            // scroll to current position if it is first visit
            if (firstOpening) {
                firstOpening = false
                viewModel.currentCaptionsSegment.value?.apply {
                    binding.listOfCaptions.scrollToPosition(this.position)
                }
            }
        }
    }

    private fun calculateEditingPeekHeight(): Int {
        // Takes the full display height from the system metrics and subtracts the top margin; for
        // example, a 2000 px screen with a 120 px margin gives 1880 px.
        val peekHeight = Resources.getSystem().displayMetrics.heightPixels
        return peekHeight - resources.getDimension(R.dimen.captions_editing_bottom_sheet_top_margin).toInt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.clearEditingCaption()
    }

    companion object {

        const val TAG = "CaptionsV2BottomSheet"

        @JvmStatic
        fun newInstance(): CaptionsV2BottomSheet = CaptionsV2BottomSheet()
    }
}
