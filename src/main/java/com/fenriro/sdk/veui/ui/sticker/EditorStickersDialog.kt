/*
 * Shows a bottom sheet where the user picks a sticker from a grid, optionally narrowed by a search
 * field, and passes the choice to a handler resolved when the fragment attaches. The grid and
 * search field are wired only after the dialog is shown, once the sheet's height is fixed to 90%
 * of the screen height. The view model sends sticker lists and errors through LiveData observed
 * from onViewCreated. Scrolling asks it for more items, and each debounced query restarts loading.
 * Window inset changes move the content above the soft keyboard.
 */
package com.fenriro.sdk.veui.ui.sticker

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.inputMethodManager
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.StickerLoadingException
import com.fenriro.sdk.veui.data.stickers.GifPickerConfigurations
import com.fenriro.sdk.veui.data.stickers.GifPickerMode
import com.fenriro.sdk.veui.databinding.FragmentEditorStickersBinding
import com.fenriro.sdk.veui.ext.setHeight
import com.fenriro.sdk.veui.ext.updateBottomMarginWithAnimation
import com.fenriro.sdk.veui.ui.Offset
import com.fenriro.sdk.veui.ui.OnStickerEffectChangeHandler
import com.fenriro.sdk.veui.ui.RecyclerViewOffsetGridDecoration
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Contains search input and shows a grid with stickers.
 * Requests stickers from [EditorStickersViewModel].
 */
internal class EditorStickersDialog : BottomSheetDialogFragment(R.layout.fragment_editor_stickers) {

    companion object {
        const val TAG = "EditorStickersDialog"
        private const val GRID_SPAN_COUNT = 4
        /**
         * Delay passed to the search field's text listener before a query reaches loadStickers.
         */
        private const val SEARCH_QUERY_DELAY_MS = 300L

        fun newInstance(): EditorStickersDialog {
            return EditorStickersDialog()
        }

        /**
         * Part of the screen height taken by the bottom sheet.
         */
        private const val DISPLAY_HEIGHT_PERCENT = 0.9
    }

    /**
     * Koin's inject resolves lazily, so the activity's base context is read the first time the
     * adapter is built, which happens in initView.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(requireActivity().baseContext) }
    private val binding: FragmentEditorStickersBinding by viewBinding(FragmentEditorStickersBinding::bind)
    private val viewModel: EditorStickersViewModel by viewModel()
    private val editorConfig: EditorConfig by inject()
    private val gifPickerConfigurations: GifPickerConfigurations by inject()

    /**
     * Adapter of the stickers list; passes a selected sticker to the handler and closes the dialog.
     */
    private val stickersAdapter: EditorStickersAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // A null effect still dismisses the sheet but does not notify the handler. Clearing the
        // handler after a real selection stops onDetach from also reporting a cancellation.
        EditorStickersAdapter(imageLoader) { selectedEffect ->
            selectedEffect?.let {
                stickerChangeHandler?.onStickerEffectAdded(it)
                stickerChangeHandler = null
            }
            dismiss()
        }
    }

    private val recyclerViewScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Runs on every scroll event and passes the last visible position and current search
            // text to loadMoreStickers, leaving the decision to fetch to the view model. initView
            // only ever installs a GridLayoutManager, so any other manager reaching here throws.
            when (val lm = recyclerView.layoutManager) {
                null -> return
                is GridLayoutManager -> {
                    val lastPosition = lm.findLastVisibleItemPosition()
                    val pattern = binding.editorStickersSearch.text
                    viewModel.loadMoreStickers(pattern, lastPosition)
                }
                else -> {
                    throw UnsupportedOperationException()
                }
            }
        }
    }
    /**
     * Gates the exception observer so that only the first error is displayed. clearErrors resets
     * it, and nothing else does.
     */
    private var isErrorAlreadyShown = false
    private var stickerChangeHandler: OnStickerEffectChangeHandler? = null
    private var dialogBehavior: BottomSheetBehavior<View>? = null
    /**
     * Requests insets again on each layout pass of this view, so the inset listener below re-runs
     * once the sheet's layout settles.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        activity?.window?.decorView?.requestApplyInsets()
    }

    private val onApplyInsetsListener = object : View.OnApplyWindowInsetsListener {

        // Soft keyboard's height. Don't watch bottom navigation bar's height.
        private var previousKeyboardHeight = 0

        override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
            // Stable insets exclude the keyboard, so the difference is only the keyboard's height.
            // For example, 900 - 120 = 780 with the keyboard open, and 120 - 120 = 0 with it
            // closed.
            val keyboardHeight = insets.systemWindowInsetBottom - insets.stableInsetBottom
            // The animation starts only when the height actually changes, because layout passes
            // re-request insets repeatedly with the same values.
            if (keyboardHeight != previousKeyboardHeight) {
                previousKeyboardHeight = keyboardHeight
                binding.editorStickersContentParentView.updateBottomMarginWithAnimation(keyboardHeight)
            }
            return insets
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The order is important.
        stickerChangeHandler = when {
            parentFragment is OnStickerEffectChangeHandler -> parentFragment as OnStickerEffectChangeHandler
            this.context is OnStickerEffectChangeHandler -> this.context as OnStickerEffectChangeHandler
            else -> {
                if (this.context == null) {
                    SdkLogger.error(javaClass.simpleName, "Fragment not attached to host")
                } else {
                    SdkLogger.error(javaClass.simpleName, "Can not get OnStickerEffectChangeHandler callback")
                }
                null
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The design_bottom_sheet view is looked up only once the dialog is showing. initView runs
        // even if that lookup fails, so setup does not depend on the height adjustment.
        dialog.setOnShowListener {
            dialog.findViewById<View?>(com.google.android.material.R.id.design_bottom_sheet)?.also { bottomSheet ->
                // Set a custom height on the bottom sheet itself
                // Don't let the BottomSheet determine it's own height, select manually.
                val height = (resources.displayMetrics.heightPixels * DISPLAY_HEIGHT_PERCENT).toInt()
                // Example: with heightPixels = 2000, height = (2000 * 0.9).toInt() = 1800.
                bottomSheet.setHeight(height)
                // The BottomSheetBehavior can then work with our new height
                BottomSheetBehavior.from(bottomSheet).apply {
                    // Making the peek height equal the full sheet height opens the sheet fully
                    // instead of in a shorter collapsed state.
                    peekHeight = height
                }.also {
                    dialogBehavior = it
                }
            }
            initView()
        }

        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both listeners are registered here and removed in onDestroyView, so they live only as
        // long as the view binding.
        view.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        activity?.window?.decorView?.setOnApplyWindowInsetsListener(onApplyInsetsListener)
        observeData()
    }

    override fun onDestroyView() {
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        activity?.window?.decorView?.setOnApplyWindowInsetsListener(null)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // The handler is still set here only if no sticker was chosen, because selection clears
        // it. Only a dismissal without a choice is reported as a cancellation.
        stickerChangeHandler?.onBottomSheetCanceled()
        stickerChangeHandler = null
    }

    private fun initView() {
        binding.run {
            with(editorStickersRv) {
                val stickerItemMargin = context.resources.getDimensionPixelSize(R.dimen.editor_sticker_margin)
                // The width per item comes from the screen width, so every column has the same
                // fixed pixel size. See calculateItemSize for the arithmetic.
                val spaceItemSize = calculateItemSize(
                    spanCount = GRID_SPAN_COUNT,
                    itemMargin = stickerItemMargin,
                    viewMargin = context.resources.getDimensionPixelSize(R.dimen.editor_sticker_screen_padding)
                )
                stickersAdapter.itemSize = spaceItemSize
                adapter = stickersAdapter
                val layoutManager =
                    GridLayoutManager(editorStickersRv.context, GRID_SPAN_COUNT).apply {
                        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(position: Int): Int {
                                // View type 3 takes the whole row.
                                return when (stickersAdapter.getItemViewType(position)) {
                                    // Returning spanCount makes the progress item fill all 4
                                    // columns. Every other item takes exactly one column.
                                    EditorStickersAdapter.VIEW_TYPE_PROGRESS -> spanCount
                                    else -> 1
                                }
                            }
                        }
                    }
                this.layoutManager = layoutManager
                addOnScrollListener(recyclerViewScrollListener)
                addItemDecoration(
                    RecyclerViewOffsetGridDecoration(
                        Offset(
                            stickerItemMargin,
                            stickerItemMargin,
                            stickerItemMargin,
                            stickerItemMargin,
                        )
                    )
                )
                itemAnimator = null
            }

            // Emptying the list and clearing errors before loading stops old results from showing
            // under a new query. It also resets the error flag, so the new query's error can be
            // displayed.
            editorStickersSearch.setTextListener(SEARCH_QUERY_DELAY_MS) { query ->
                stickersAdapter.submitList(emptyList())
                clearErrors()
                viewModel.loadStickers(query)
            }

            // Returning true consumes the Done action after the keyboard is hidden.
            editorStickersSearch.setOnDoneActionListener {
                context?.inputMethodManager
                    ?.hideSoftInputFromWindow(view?.windowToken, 0)
                true
            }

            // A retry reloads with whatever text the search field currently holds. It does not
            // reuse the query that failed.
            editorStickersNoConnection.noConnectionRetryButton.setOnClickListener {
                clearErrors()
                val query = binding.editorStickersSearch.text
                viewModel.loadStickers(query)
            }

            // Outside Search mode the field is hidden, so no query input is possible and loading
            // is driven only by the view model and scrolling.
            editorStickersSearch.visibility = if (gifPickerConfigurations.mode == GifPickerMode.Search) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun observeData() {
        viewModel.stickersData
            .nonNull()
            .observe(viewLifecycleOwner) {
                // Each delivered list hides any error view and re-enables error display, so a
                // successful load recovers from an earlier failure.
                stickersAdapter.submitList(it)
                clearErrors()
            }

        viewModel.exceptionData.nonNull().observe(viewLifecycleOwner) {
            // Display the only one error.
            if (isErrorAlreadyShown) return@observe
            isErrorAlreadyShown = true

            // Connection and server failures share the no-connection view with its retry button. A
            // load-more failure only shows a snackbar and keeps the existing grid. Any of these
            // sets the flag, so later errors stay hidden until the next list, query or retry.
            when (it) {
                is StickerLoadingException.NoDataSourceConnection -> showInternetError()
                is StickerLoadingException.DataSourceUnavailable -> showServerError()
                is StickerLoadingException.LoadMore -> showLoadMoreError()
                is StickerLoadingException.NotFound -> showEmptyListError()
            }
        }
    }

    private fun showInternetError() {
        binding.editorStickersNoConnection.root.visibility = View.VISIBLE
    }

    private fun showServerError() {
        binding.editorStickersNoConnection.root.visibility = View.VISIBLE
    }

    private fun showEmptyListError() {
        binding.editorStickersNoStickers.visibility = View.VISIBLE
        // When the configured key equals this literal, the generic empty-list text is replaced
        // with the no-key message.
        if (gifPickerConfigurations.giphyApiKey == "<-- Paste Giphy key here to load gif images -->") {
            binding.editorStickersNoStickers.text = getString(R.string.stickers_no_key)
        }
    }

    private fun showLoadMoreError() {
        binding.stickersParentView.showSnackbar(R.string.err_editor_network_connection_failure)
    }

    /**
     * Hides both error views and resets the one-error flag. A snackbar that is already showing is
     * not dismissed here.
     */
    private fun clearErrors() {
        listOf(
            binding.editorStickersNoConnection.root,
            binding.editorStickersNoStickers,
        ).forEach {
            it.visibility = View.GONE
        }
        isErrorAlreadyShown = false
    }

    /**
     *  Size of a sticker item in the grid (in pixels).
     */
    private fun calculateItemSize(
        spanCount: Int,
        itemMargin: Int,
        viewMargin: Int
    ): Int {
        // Each column carries one item margin, and the view padding applies on both sides.
        // Example: width 1080, margin 8, padding 16, span 4 gives indents 8*4 + 16*2 = 64, and
        // (1080 - 64) / 4 = 254. Integer division drops any remainder.
        val indentsWidth = itemMargin * spanCount + viewMargin * 2
        val displayWidth = resources.displayMetrics.widthPixels
        return ((displayWidth - indentsWidth) / spanCount)
    }
}
