/*
 * Shows a non-draggable bottom sheet where the user picks a text style: a group in one list, then
 * a style in a three-column grid. Both lists are fed from LiveData of the activity-scoped
 * ObjectEffectEditorViewModel. Picking a style asks the view model for an updated text effect and,
 * if one comes back, sends it to the OnTextEffectChangeHandler found in onAttach. Done just
 * dismisses and keeps the change, while the close button and back press first send the view
 * model's previous effect, if any. Only a peekHeight-tall container takes touches, and touches on
 * the rest of the maxHeight area go to the activity.
 */
package com.fenriro.sdk.veui.ui.textstyle

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getSystemStatusBarHeight
import com.fenriro.sdk.core.ui.TextStyleType
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.TextStyleBottomSheetBinding
import com.fenriro.sdk.veui.ui.OnTextEffectChangeHandler
import com.fenriro.sdk.veui.ui.`object`.ObjectEffectEditorViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class TextStyleBottomSheet : BottomSheetDialogFragment(R.layout.text_style_bottom_sheet) {

    companion object {
        const val TAG = "TextStyleBottomSheet"

        private const val PEEK_HEIGHT = "PEEK_HEIGHT"
        private const val MAX_HEIGHT = "MAX_HEIGHT"

        private const val FONT_COLUMNS_AMOUNT = 3

        /**
         * The heights go into the fragment arguments, so they are still there when the system
         * re-creates the fragment; the lazy peekHeight and maxHeight properties read them back.
         */
        @JvmStatic
        fun newInstance(peekHeight: Int, maxHeight: Int): TextStyleBottomSheet =
            TextStyleBottomSheet().apply {
                arguments = bundleOf(
                    PEEK_HEIGHT to peekHeight,
                    MAX_HEIGHT to maxHeight
                )
            }
    }

    /**
     * Set in onAttach and cleared in onDetach; when the host implements no handler it stays null,
     * and style picks then only change the view model.
     */
    private var textChangeHandler: OnTextEffectChangeHandler? = null

    private val binding by viewBinding(TextStyleBottomSheetBinding::bind)
    private val viewModel: ObjectEffectEditorViewModel by activityViewModel()

    /**
     * The adapters are built with the fragment, but their callbacks reach viewModel only on a
     * click, and the Koin delegate resolves it lazily on first use.
     */
    private val textStyleGroupAdapter: TextStyleGroupAdapter =
        TextStyleGroupAdapter { item -> viewModel.selectTextStyleGroup(item.data) }

    private val textStyleAdapter: TextStyleAdapter =
        TextStyleAdapter { item: CheckableData<TextStyleType> ->
            viewModel.selectTextStyle(item)

            // A null result means no effect was produced, so the handler is not told.
            viewModel.updateSelectedTextEffectWithTextStyle(item.data.id)?.let { effect ->
                textChangeHandler?.onTextEditorEffectChanged(effect)
            }
        }

    /**
     * Falls back to 0 when the key is missing; requireArguments throws if the sheet was built with
     * the plain constructor instead of newInstance.
     */
    private val peekHeight: Int by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getInt(PEEK_HEIGHT, 0)
    }

    private val maxHeight: Int by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getInt(MAX_HEIGHT, 0)
    }

    /**
     * Back press goes through close, so it reverts the effect just like the close button instead
     * of simply cancelling.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog = object : BottomSheetDialog(requireContext(), theme) {
        override fun onBackPressed() {
            close()
        }
    }.apply {
        setOnShowListener {
            // This is the Material container view of the sheet; if it is not found, none of the
            // setup below is applied.
            val bottomSheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                // The sheet's own ground is clear: only the panel at its foot is drawn, over the editor that the
                // touches above it reach.
                bottomSheet.background = null
                val behavior = BottomSheetBehavior.from(bottomSheet)
                // With the peek height at maxHeight, the collapsed state, dragging off and outside
                // taps ignored, the sheet stays open at full height and can only be left through
                // done, close or back.
                behavior.peekHeight = maxHeight
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                behavior.isDraggable = false
                this@apply.setCanceledOnTouchOutside(false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // remove dimming behind the dialog
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        initViews()
        observeData()
    }

    private fun observeData() {
        viewModel.textStyleGroupList.observe(viewLifecycleOwner) { list ->
            textStyleGroupAdapter.submitList(list)
        }
        viewModel.textStyleList.observe(viewLifecycleOwner) { list ->
            textStyleAdapter.submitList(list)
        }
    }

    private fun initViews() {
        with(binding) {
            // setup peek height as frame height
            dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { frame ->
                val behavior = BottomSheetBehavior.from(frame)
                // Applies the same peek height as the show listener, here at view creation before
                // the dialog is shown.
                behavior.peekHeight = maxHeight
            }

            // set up background and container sizes
            background.updateLayoutParams {
                height = maxHeight
            }
            // The container is the visible panel at peekHeight, while the background fills the
            // full maxHeight.
            container.updateLayoutParams {
                height = peekHeight
            }

            // Consume touches on container
            container.setOnTouchListener { _, _ -> true }

            // Pass background touches to the activity
            background.setMotionEventListener { event ->
                event.setLocation(event.x, event.y + getSystemStatusBarHeight())
                requireActivity().dispatchTouchEvent(event)
            }

            // Setup adapters
            textStyleGroupList.adapter = textStyleGroupAdapter
            textStyleList.layoutManager = GridLayoutManager(requireContext(), FONT_COLUMNS_AMOUNT)
            textStyleList.adapter = textStyleAdapter

            // handle click listeners
            doneButton.setOnClickListener {
                // Dismisses without reverting, so the last applied style stays.
                dismiss()
            }
            closeButton.setOnClickListener {
                close()
            }
        }
    }

    private fun close() {
        // Restores the effect the view model held before editing, if it has one, and only then
        // dismisses.
        viewModel.getPreviousTextEffect()?.let { previousEffect ->
            textChangeHandler?.onTextEditorEffectChanged(previousEffect)
        }
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Looks for the handler on the parent fragment first, then on the host context; otherwise
        // it logs an error and leaves the handler null.
        textChangeHandler = when {
            parentFragment is OnTextEffectChangeHandler -> parentFragment as OnTextEffectChangeHandler
            this.context is OnTextEffectChangeHandler -> this.context as OnTextEffectChangeHandler
            this.context == null -> {
                SdkLogger.error(this::class.java.simpleName, "Fragment not attached to host")
                null
            }
            else -> {
                SdkLogger.error(this::class.java.simpleName, "Can not get OnTextEffectChangeHandler callback")
                null
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the reference so the sheet does not keep the host after detaching.
        textChangeHandler = null
    }
}
