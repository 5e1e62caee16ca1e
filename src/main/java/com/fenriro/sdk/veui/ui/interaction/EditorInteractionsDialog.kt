/*
 * A bottom sheet that lets the user pick an interaction type to put on a video. The types offered
 * come from the editor config. The sheet's height is set to fit its content once the dialog is
 * shown. Picking an item applies the effect through the shared EditorViewModel and closes the
 * sheet. Closing with the button or cancelling resets the editor fragment's state instead.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentEditorInteractionsBinding
import com.fenriro.sdk.veui.domain.InteractionOnVideoType
import com.fenriro.sdk.veui.ext.editorFragment
import com.fenriro.sdk.veui.ext.setHeight
import com.fenriro.sdk.veui.ui.Offset
import com.fenriro.sdk.veui.ui.RecyclerViewOffsetGridDecoration
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.activityViewModel

internal class EditorInteractionsDialog : BottomSheetDialogFragment(R.layout.fragment_editor_interactions) {
    private val editorViewModel by activityViewModel<EditorViewModel>()
    /**
     * Pixel sizes are read lazily because resources are only available once the fragment is
     * attached; NONE is used since every access happens on the main thread.
     */
    private val blockMargin by lazy(LazyThreadSafetyMode.NONE) { resources.getDimensionPixelSize(R.dimen.interaction_entry_point_block_margin) }
    private val itemMargin by lazy(LazyThreadSafetyMode.NONE) { resources.getDimensionPixelSize(R.dimen.interaction_list_item_margin) }
    private val viewMargin by lazy(LazyThreadSafetyMode.NONE) { resources.getDimensionPixelSize(R.dimen.interaction_entry_point_padding_horizontal) }

    /**
     * Built on first access from initView, so it is only created when the recycler view is
     * visible. Types are added in a fixed order (POLL, INTEREST, QUIZ, QUESTION), and any the
     * config does not support are skipped; with none supported the list is empty.
     */
    private val interactionsAdapter: EditorInteractionsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        val interactionTypes = mutableListOf<InteractionOnVideoType>()
        with(editorViewModel.editorConfig) {
            if (supportsInteractionPoll) {
                interactionTypes.add(InteractionOnVideoType.POLL)
            }
            if (supportsInteractionInterest) {
                interactionTypes.add(InteractionOnVideoType.INTEREST)
            }
            if (supportsInteractionQuiz) {
                interactionTypes.add(InteractionOnVideoType.QUIZ)
            }
            if (supportsInteractionQuestion) {
                interactionTypes.add(InteractionOnVideoType.QUESTION)
            }
        }

        EditorInteractionsAdapter(
            calculateItemSize(itemMargin, viewMargin),
            interactionTypes
        ) {
            editorViewModel.applyInteractionEffect(it)
            dismiss()
        }
    }
    private val binding by viewBinding(FragmentEditorInteractionsBinding::bind)
    private var dialogBehavior: BottomSheetBehavior<View>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are only set up when a dialog exists.
        dialog?.also { dialog ->
            initView()
            // The height is computed inside the show listener rather than right away because it
            // relies on measuredHeight, which is zero until the views are measured.
            dialog.setOnShowListener {
                dialog.findViewById<View?>(com.google.android.material.R.id.design_bottom_sheet)
                    ?.also { view ->
                        val peekHeight = calculatePerceivedHeight()
                        view.setHeight(peekHeight)

                        // Setting the peek height to the same value as the sheet's height makes
                        // the collapsed state show the whole content.
                        dialogBehavior = BottomSheetBehavior.from(view).apply {
                            this.peekHeight = peekHeight
                        }
                    }
            }
        }
    }

    /**
     * The height is the sum of the title and description heights plus the top, small and bottom
     * paddings. The list's height and the block margin are added only when interaction effects are
     * supported, which matches when initView shows the list.
     */
    private fun calculatePerceivedHeight(): Int {
        var peekHeight = binding.editorInteractionsTitle.measuredHeight +
                binding.editorInteractionsDesc.measuredHeight +
                resources.getDimensionPixelSize(R.dimen.interaction_entry_point_padding_top) +
                resources.getDimensionPixelSize(R.dimen.interaction_small_padding) +
                resources.getDimensionPixelSize(R.dimen.interaction_entry_point_padding_bottom)

        if(editorViewModel.editorConfig.getEditorSupportsInteractionEffects()) {
            peekHeight += binding.editorInteractionsRecyclerView.measuredHeight + blockMargin
        }
        return peekHeight
    }

    private fun initView() {
        binding.apply {
            editorInteractionsCloseBtn.setOnClickListener {
                closeWithEditorReset()
            }

            // When effects are unsupported the list stays hidden and gets no decoration, layout
            // manager or adapter.
            editorInteractionsRecyclerView.isVisible = editorViewModel.editorConfig.getEditorSupportsInteractionEffects()
            editorInteractionsRecyclerView.takeIf { it.isVisible }?.also {
                val itemDecoration = RecyclerViewOffsetGridDecoration(Offset(
                    left = itemMargin,
                    right = itemMargin,
                    top = itemMargin,
                    bottom = itemMargin
                ))
                it.addItemDecoration(itemDecoration)

                it.layoutManager = GridLayoutManager(it.context, GRID_SPAN_COUNT)
                it.adapter = interactionsAdapter
            }
        }
    }

    /**
     * dismiss() does not trigger onCancel, so the close button resets the editor state itself
     * before closing.
     */
    private fun closeWithEditorReset() {
        requireActivity().supportFragmentManager.editorFragment?.resetState()
        dismiss()
    }

    /**
     * This runs on cancel (back press or a tap outside), giving the same editor reset as the close
     * button.
     */
    override fun onCancel(dialog: DialogInterface) {
        requireActivity().supportFragmentManager.editorFragment?.resetState()
        super.onCancel(dialog)
    }

    /**
     * The item width splits the screen width, less two item margins and two horizontal paddings,
     * across the grid columns. For example, width 1080 with itemMargin 8 and viewMargin 16 gives
     * (1080 - 16 - 32) / 2 = 516.
     */
    private fun calculateItemSize(itemMargin: Int, viewMargin: Int): Int {
        val screenWidth = resources.displayMetrics.widthPixels
        val offset = itemMargin * 2
        val padding = viewMargin * 2
        val totalSpace = screenWidth - offset - padding
        return totalSpace / GRID_SPAN_COUNT
    }

    companion object {
        const val TAG = "EditorInteractionsDialog"

        private const val GRID_SPAN_COUNT = 2

        fun newInstance(): EditorInteractionsDialog {
            return EditorInteractionsDialog()
        }
    }
}
