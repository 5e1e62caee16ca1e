/*
 * Shows a bottom sheet dialog that lets the user generate captions, preview and edit them, and
 * pick their language and style, all against an activity-scoped CaptionsViewModel. The model's
 * captionsBottomSheetState LiveData chooses which group of views setViewState shows. Clicks and
 * list callbacks go back to the model, so the fragment mostly renders state and forwards actions.
 * During style editing, alignment, fill, colour, typeface and text style are read into a
 * CaptionsStyle through currentCaptionStyle and pushed to the model after each change. Heights
 * come from the arguments set by newInstance, and apply and close events go to a
 * CaptionsBottomSheetCallback found on the parent fragment or the host context.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import com.fenriro.sdk.core.ui.TextStyleType
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.CaptionsBottomSheetBinding
import com.fenriro.sdk.veui.domain.EditorAlertType
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.fenriro.sdk.veui.ui.TextOnVideoColorProvider
import com.fenriro.sdk.veui.ui.captions.CaptionsStyleActionView
import com.fenriro.sdk.veui.ui.captions.adapters.CaptionsLanguageListAdapter
import com.fenriro.sdk.veui.ui.captions.adapters.CaptionsPreviewAdapter
import com.fenriro.sdk.veui.ui.captions.adapters.CaptionsTextColorAdapter
import com.fenriro.sdk.veui.ui.captions.adapters.CaptionsTextTypefaceAdapter
import com.fenriro.sdk.veui.ui.captions.data.CaptionsBottomSheetState
import com.fenriro.sdk.veui.ui.captions.data.CaptionsStyle
import com.fenriro.sdk.veui.ui.editing.CaptionsViewModel
import com.fenriro.sdk.veui.ui.textstyle.TextStyleAdapter
import com.fenriro.sdk.veui.ui.textstyle.TextStyleGroupAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.lang.ref.WeakReference
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * The dialog fragment's content is inflated from R.layout.captions_bottom_sheet and bound in
 * onViewCreated.
 */
class VideoCaptionsV2BottomSheet : BottomSheetDialogFragment(R.layout.captions_bottom_sheet) {

    /**
     * The binding is valid only while the view exists. Every lazy below that touches binding must
     * first be read after onViewCreated.
     */
    private val binding by viewBinding(CaptionsBottomSheetBinding::bind)

    /**
     * The model is scoped to the activity, so its state outlives this sheet and is shared with the
     * CaptionsV2BottomSheet opened from the edit button.
     */
    private val viewModel by activityViewModel<CaptionsViewModel>()

    /**
     * A tap only changes the pending language. The choice is committed when Done is pressed in the
     * ChangeLanguage state, which calls selectLanguage.
     */
    private val captionsLanguageListAdapter = CaptionsLanguageListAdapter {
        // call language selection state to update recycler view selection
        viewModel.changeLanguageSelection(it.captionsLanguage)
    }

    /**
     * This is lazy because calculatePreviewRVHeight reads arguments and resources, which need an
     * attached fragment. It is first read in initViews.
     */
    private val captionsPreviewAdapter
            by lazy(LazyThreadSafetyMode.NONE) { CaptionsPreviewAdapter(calculatePreviewRVHeight()) }
    /**
     * Selecting a group lets the model republish textStyleList, which the observer in observeData
     * feeds to textStyleAdapter.
     */
    private val textStyleGroupAdapter = TextStyleGroupAdapter {
        viewModel.selectTextStyleGroup(it.data)
    }

    /**
     * Fill background is switched off and the colour panel is adjusted before selectTextStyle.
     * selectTextStyle must run before updateCurrentCaptionEffect so that currentCaptionStyle reads
     * the new textStyleId.
     */
    private val textStyleAdapter = TextStyleAdapter { textStyle ->
        binding.textActionsView.isTextFillBackground = false
        // The None style gives the colour panel its selection back. Any real style clears the
        // colour selection instead.
        if (textStyle.data.id == TextStyleType.None.id) {
            colorAdapter.resetSelection()
        } else {
            // Unselect current color in panel if any text style is selected
            colorAdapter.unselectAll()
        }
        viewModel.selectTextStyle(textStyle)
        updateCurrentCaptionEffect()
    }


    /**
     * Handles the style action row. Each of the three panel clicks hides the other two panels and
     * then shows its own, so at most one panel is open.
     */
    private val textActionsCallback = object : CaptionsStyleActionView.Callback {
        override fun onAlignmentChanged() {
            updateCurrentCaptionEffect()
        }

        override fun onFillTypeChanged(isFillBackground: Boolean) {
            // A fill change always drops the text style. The colour selection is reset only if a
            // style was active, because a style leaves the colour panel unselected.
            if (viewModel.selectedTextStyle != TextStyleType.None) {
                // Reset color selection if a text style was selected
                colorAdapter.resetSelection()
            }
            viewModel.clearTextStyle()
            updateCurrentCaptionEffect()
        }

        override fun onColorClicked() {
            changeTextStyleSelection(false)
            changeTypefaceSelection(false)
            changeColorSelection(true)
        }

        override fun onTypefaceClicked() {
            changeTextStyleSelection(false)
            changeColorSelection(false)
            changeTypefaceSelection(true)
        }

        override fun onTextStyleClicked() {
            changeTypefaceSelection(false)
            changeColorSelection(false)
            changeTextStyleSelection(true)
        }
    }

    /**
     * The value is read from the arguments written by newInstance and falls back to 0 when the key
     * is missing. requireArguments throws if no arguments were set.
     */
    private val peekHeight by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getInt(PEEK_HEIGHT, 0)
    }

    private val maxHeight by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getInt(MAX_HEIGHT, 0)
    }

    /**
     * A tap stores the font in the model, then pushes the updated style.
     */
    private val typefaceAdapter: CaptionsTextTypefaceAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CaptionsTextTypefaceAdapter {
            viewModel.selectTextFont(it)
            updateCurrentCaptionEffect()
        }
    }

    /**
     * Koin injects the provider of the colour list that colorAdapter shows.
     */
    private val colorProvider: TextOnVideoColorProvider by inject()

    /**
     * A colour tap clears any text style, selects the colour, and pushes the effect. selectColor
     * only selects once selectedTextStyle is None.
     */
    private val colorAdapter: CaptionsTextColorAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CaptionsTextColorAdapter(
            resources.getDimension(R.dimen.captions_colors_margin).toInt(),
        ) {color ->
            viewModel.clearTextStyle()
            selectColor(color)
            updateCurrentCaptionEffect()
        }.apply {
            // The first colour is preselected only when no text style is active. This gives
            // currentCaptionStyle a colour to read.
            submitList(colorProvider.textColorResourcesList)
            if (viewModel.selectedTextStyle == TextStyleType.None) {
                select(colorProvider.textColorResourcesList.first().toInt())
            }
        }
    }

    /**
     * Dragging the preview list pauses playback. When a drag ends in IDLE, playback seeks to the
     * topmost fully visible caption and resumes.
     */
    private val recyclerScroller = object : RecyclerView.OnScrollListener() {

        // -1 means no scroll state has been seen yet.
        private var previousScrollState = -1

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // Stop playback because user starts scrolling list
                viewModel.playCaptions(false)
            } else if (previousScrollState == RecyclerView.SCROLL_STATE_DRAGGING
                && newState == RecyclerView.SCROLL_STATE_IDLE
            ) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // This is RecyclerView.NO_POSITION (-1) when no row is fully visible, and it is
                // passed on unchanged.
                val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                // Change playback start time in accordance with current visible captions fragment
                viewModel.seekToSelectedPreviewCaptionsListItem(firstVisibleItemPosition)
                // Start playback after user selected item by scrolling list
                viewModel.playCaptions(true)
            }

            // SETTLING is not recorded, so a fling still counts as the end of a drag. For
            // DRAGGING, then SETTLING, then IDLE, the stored state stays DRAGGING, so the final
            // IDLE triggers the seek.
            if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                previousScrollState = newState
            }
        }

        // This fires for every scroll, including smoothSnapToPosition and scrollToPosition. The
        // model's selected caption therefore follows the topmost fully visible row.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            viewModel.selectCaptionByVisiblePosition(firstVisibleItemPosition)
        }
    }

    /**
     * Vertical padding of the captions preview list, top and bottom together
     */
    val paddingVertical by lazy(LazyThreadSafetyMode.NONE) {
        // Example: a dimension of 16px gives 32.
        resources.getDimension(R.dimen.captions_preview_padding_vertical).toInt() * 2
    }

    /**
     * One scroller instance is reused, and smoothSnapToPosition resets its target each time. The
     * speed is 150 / densityDpi ms per pixel, so at 480 dpi it is 0.3125 ms per pixel and 1000 px
     * take about 312 ms.
     */
    private val linearSmoothScroller: LinearSmoothScroller by lazy(LazyThreadSafetyMode.NONE) {
        object : LinearSmoothScroller(context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return SMOOTH_SCROLL_LISTENER_SPEED / displayMetrics.densityDpi
            }

            override fun getVerticalSnapPreference(): Int {
                // The target row is aligned to the top of the list.
                return SNAP_TO_START
            }

            /**
             * The library offset is shifted by paddingVertical toward zero. With padding 32, a dy
             * of -200 becomes -168 and a dy of 100 becomes 68.
             */
            override fun calculateDyToMakeVisible(view: View, snapPreference: Int): Int {
                var resultDy = super.calculateDyToMakeVisible(view, snapPreference)
                resultDy = if (resultDy <= 0) {
                    resultDy + paddingVertical
                } else {
                    resultDy - paddingVertical
                }

                return resultDy
            }

        }
    }

    /**
     * Lists every view that setViewState may toggle. Any of these views missing from a state's set
     * becomes INVISIBLE. The repeated typeface list entry is stored once by the Set.
     */
    private val allCaptionsViews: Set<View> by lazy {
        setOf(
            binding.captionsLanguagesList,
            binding.languageTV,
            binding.view,
            binding.closeButton,
            binding.doneButton,
            binding.captionsPreviewList,
            binding.divider,
            binding.clearButton,
            binding.styleButton,
            binding.editButton,
            binding.playButton,
            binding.noSpeechRecognizedTV,
            binding.textActionsView,
            binding.captionsTextTypefaceRecyclerView,

            binding.captionProgressTV,
            binding.creatingCaptions,
            binding.captionProgress,

            binding.captionsTextColorRecyclerView,

            // Change language and style
            binding.captionsTextTypefaceRecyclerView,

            // No internet connection
            binding.checkYourConnectionTV,
            binding.noInternetConnectionTV,
            binding.tryAgainButton,

            // Styles
            binding.textStyleGroupList,
            binding.textStyleList,
        )
    }

    /**
     * Only the header, the connection error texts and the retry button remain.
     */
    private val captionsNoInternetConnectionStateViews: Set<View> by lazy {
        setOf(
            binding.view,
            binding.closeButton,
            binding.languageTV,
            binding.divider,
            binding.checkYourConnectionTV,
            binding.noInternetConnectionTV,
            binding.tryAgainButton
        )
    }

    /**
     * Only the header and the progress bar with its text remain.
     */
    private val captionsPorgressStateViews: Set<View> by lazy {
        setOf(
            binding.view,
            binding.languageTV,
            binding.closeButton,
            binding.captionProgressTV,
            binding.creatingCaptions,
            binding.captionProgress,
            binding.divider
        )
    }

    /**
     * The header, the action buttons and the preview list remain, with no style panels.
     */
    private val captionsDefaultStateViews: Set<View> by lazy {
        setOf(
            binding.view,
            binding.closeButton,
            binding.doneButton,
            binding.playButton,
            binding.languageTV,
            binding.editButton,
            binding.styleButton,
            binding.clearButton,
            binding.divider,
            binding.captionsPreviewList
        )
    }

    /**
     * Only the header and the no-speech message remain.
     */
    private val captionsNoSpeechRecognizedStateViews: Set<View> by lazy {
        setOf(
            binding.view,
            binding.closeButton,
            binding.languageTV,
            binding.divider,
            binding.noSpeechRecognizedTV
        )
    }

    /**
     * Only the language list and Done remain, so the header and close button are hidden.
     */
    private val captionsChangeLanguageStateViews: Set<View> by lazy {
        setOf(
            binding.captionsLanguagesList,
            binding.doneButton
        )
    }

    /**
     * The typeface, colour and style lists are not in this set. They are shown afterwards by the
     * changeXSelection functions.
     */
    private val captionsChangeStyleStateViews: Set<View> by lazy {
        setOf(
            binding.view,
            binding.closeButton,
            binding.doneButton,
            binding.textActionsView
        )
    }

    /**
     * INVISIBLE keeps the panel's layout space while it is hidden.
     */
    private fun changeTypefaceSelection(isSelected: Boolean) {
        binding.captionsTextTypefaceRecyclerView.visibility = if (isSelected) VISIBLE else INVISIBLE
        binding.textActionsView.binding.editorTextTypefaceBtn.isActivated = isSelected
    }

    /**
     * INVISIBLE is used here as for typeface, so switching between the two panels does not move
     * the layout.
     */
    private fun changeColorSelection(isSelected: Boolean) {
        binding.captionsTextColorRecyclerView.visibility = if (isSelected) VISIBLE else INVISIBLE
        binding.textActionsView.binding.editorTextColorBtn.isActivated = isSelected
    }

    /**
     * Unlike the other panels, the style lists use GONE and give up their space when hidden.
     */
    private fun changeTextStyleSelection(isSelected: Boolean) {
        binding.textActionsView.binding.editorTextStyleBtn.isActivated = isSelected
        binding.textStyleGroupList.visibility = if (isSelected) VISIBLE else GONE
        binding.textStyleList.visibility = if (isSelected) VISIBLE else GONE
    }

    /**
     * The reference is set in onAttach and cleared in onDestroyView. Every use is null-safe, so
     * events are skipped without a host.
     */
    private var callback: CaptionsBottomSheetCallback? = null

    /**
     * The parent fragment is checked before the host context. If neither implements the callback,
     * an error is logged and the callback stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = when {
            parentFragment is CaptionsBottomSheetCallback -> parentFragment as CaptionsBottomSheetCallback
            this.context is CaptionsBottomSheetCallback -> this.context as CaptionsBottomSheetCallback
            else -> {
                when (this.context) {
                    null -> SdkLogger.error(javaClass.simpleName, "Fragment not attached to host")
                    else -> SdkLogger.error(
                        javaClass.simpleName,
                        "Can not get ${CaptionsBottomSheetCallback::class.java.simpleName} callback"
                    )
                }
                null
            }
        }
    }

    /**
     * While a text style is active, no colour is selected.
     */
    private fun selectColor(selectedColor: Int) {
        if (viewModel.selectedTextStyle == TextStyleType.None) {
            colorAdapter.select(selectedColor)
        }
    }

    /**
     * Sends a snapshot of the current controls to the model to update the effect shown on video.
     */
    private fun updateCurrentCaptionEffect() {
        viewModel.updateCurrentCaptionEffect(currentCaptionStyle)
    }

    /**
     * The background spans maxHeight and the container spans peekHeight. The progress indicator's
     * top margin is half of (peekHeight minus half the indicator size), so peek 600 with size 48
     * gives (600 - 24) / 2 = 288.
     */
    private fun setPeekHeightForViews(binding: CaptionsBottomSheetBinding, peekHeight: Int) {
        binding.background.updateLayoutParams<ViewGroup.LayoutParams> {
            height = maxHeight
        }
        binding.container.updateLayoutParams<ViewGroup.LayoutParams> {
            height = peekHeight
        }

        // Position the progress indicator relative to the peek height
        binding.captionProgress.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin =
                ((peekHeight - (resources.getDimension(R.dimen.captions_progress_size)
                    .toInt() / 2)) / 2)
        }

    }

    /**
     * The dim flag is cleared so the editor behind stays visible. The model's onCreate runs before
     * the observers and views are set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        viewModel.onCreate()

        observeData()
        initViews()
    }

    /**
     * Back press goes through closeCaptionsBottomSheet, so its state-dependent logic applies. On
     * show, the sheet is fixed collapsed at maxHeight, cannot be dragged, and is not cancelled by
     * outside touches.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val bottomSheetDialog = object : BottomSheetDialog(requireContext(), theme) {
            override fun onBackPressed() {
                closeCaptionsBottomSheet()
            }
        }
        bottomSheetDialog.setOnShowListener {
            val bottomSheet =
                bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                // The sheet's own ground is clear: only the panel at its foot is drawn, over the preview and
                // timeline that the touches above it reach.
                it.background = null
                val behavior = BottomSheetBehavior.from(it)
                behavior.setPeekHeight(maxHeight)
                behavior.state = STATE_COLLAPSED
                behavior.isDraggable = false
                bottomSheetDialog.setCanceledOnTouchOutside(false)
            }
        }
        return bottomSheetDialog
    }

    /**
     * Releases the model's captions session and drops the host callback along with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        SdkLogger.debug(TAG, "onDestroyView")
        viewModel.onClear()
        callback = null
    }

    /**
     * Sets the sizes first, then attaches adapters and click handlers. Every handler either
     * changes the model state or reads the current style.
     */
    private fun initViews() {
        setPeekHeightForViews(binding, peekHeight)

        binding.captionsLanguagesList.adapter = captionsLanguageListAdapter
        binding.captionsPreviewList.adapter = captionsPreviewAdapter
        binding.textStyleGroupList.adapter = textStyleGroupAdapter
        binding.textStyleList.adapter = textStyleAdapter
        // The text style list is laid out in a grid of FONT_COLUMNS_AMOUNT (3) columns.
        binding.textStyleList.layoutManager = GridLayoutManager(requireContext(), FONT_COLUMNS_AMOUNT)
        binding.playButton.setOnClickListener {
            // play has been changed in live data
            viewModel.changePlayState()
        }
        // Set current active layout to change language
        binding.languageTV.setOnClickListener {
            viewModel.changeCaptionsBottomSheetState(CaptionsBottomSheetState.ChangeLanguage)
        }

        // Set current active layout to change style
        binding.styleButton.setOnClickListener {
            viewModel.changeCaptionsBottomSheetState(CaptionsBottomSheetState.ChangeStyle)
            viewModel.playCaptions(false)
            viewModel.restoreSelectedCaptionsStyleSettings()
            viewModel.setInitialCaptionStyle(currentCaptionStyle)

            changeColorSelection(false)
            changeTextStyleSelection(false)
            changeTypefaceSelection(true)
        }

        // In ChangeLanguage, Done commits the language. In ChangeStyle, it saves the style and
        // returns to Default. In any other state, it applies the captions, notifies the host and
        // dismisses.
        binding.doneButton.setOnClickListener {
            when (val currentState = viewModel.captionsBottomSheetState.value) {
                is CaptionsBottomSheetState.ChangeLanguage -> {
                    viewModel.selectLanguage()
                }
                is CaptionsBottomSheetState.ChangeStyle -> {
                    viewModel.updateCaptionsStyle(currentCaptionStyle)
                    viewModel.changeCaptionsBottomSheetState(CaptionsBottomSheetState.Default)
                }
                else -> {
                    viewModel.applyCaptions()
                    callback?.onApplyCaptions()
                    dialog?.dismiss()
                }
            }
        }

        binding.closeButton.setOnClickListener {
            closeCaptionsBottomSheet()
        }
        // The editor sheet is shown on the activity's fragment manager, so it stacks above this
        // dialog.
        binding.editButton.setOnClickListener {
            viewModel.playCaptions(false)
            CaptionsV2BottomSheet.newInstance().show(
                requireActivity().supportFragmentManager,
                "CaptionsV2BottomSheet"
            )
        }

        // After confirmation, all captions are deleted and close notifies the host and dismisses.
        binding.clearButton.setOnClickListener {
            viewModel.confirmationDialogProvider.show(WeakReference(requireContext()),
                childFragmentManager, EditorAlertType.DELETE_ALL_CAPTIONS, false, {
                    viewModel.deleteAllCaptions()
                    close()
                })
        }

        binding.textActionsView.actionCallback = textActionsCallback
        // The text style button is hidden when the editor config does not support text styles.
        if (!viewModel.editorConfig.supportsTextStyles) {
            binding.textActionsView.hideTextStyle()
        }
        binding.captionsTextTypefaceRecyclerView.layoutManager =
            GridLayoutManager(requireContext(), FONT_COLUMNS_AMOUNT)
        binding.captionsTextTypefaceRecyclerView.adapter = typefaceAdapter
        binding.captionsTextColorRecyclerView.adapter = colorAdapter

        binding.tryAgainButton.setOnClickListener {
            viewModel.tryAgainCaptionsCreation()
        }

        // Eat all touches to avoid accidentally deselect selected item
        binding.container.setOnTouchListener { _, _ ->
            true
        }

        // contentIfNotHandled yields the event once, so the snackbar is not shown again on
        // re-observation.
        viewModel.noInternetConnectionError.observe(viewLifecycleOwner) { event ->
            event?.contentIfNotHandled?.let {
                dialog?.window?.decorView?.showSnackbar(
                    binding.snackbarAnchor,
                    getString(R.string.internet_connection_offline)
                )
            }
        }
    }

    /**
     * In ChangeStyle, close reverts unsaved style edits and returns to Default. In Default, it
     * asks for confirmation before discarding. In Progress, it discards at once. Any other state
     * closes directly.
     */
    public fun closeCaptionsBottomSheet() {
        when (viewModel.captionsBottomSheetState.value) {
            is CaptionsBottomSheetState.ChangeStyle -> {
                /*
                 * if user had not clicked `Done` button anyway, in this case user wants cancel
                 * changed style so, we must revert it to last saved caption style.
                 */
                viewModel.revertCaptionStyleChanges(currentCaptionStyle)
                viewModel.changeCaptionsBottomSheetState(CaptionsBottomSheetState.Default)
                clearCurrentCaptionStyle()
            }

            is CaptionsBottomSheetState.Default -> {
                viewModel.confirmationDialogProvider.show(
                    WeakReference(
                        requireContext()
                    ),
                    childFragmentManager, EditorAlertType.DISCARD_CAPTIONS, false, {
                        viewModel.discardCaptionChanges()
                        callback?.onCloseCaptionsGeneration()
                    })
            }

            is CaptionsBottomSheetState.Progress -> {
                viewModel.discardCaptionChanges()
                callback?.onCloseCaptionsGeneration()
            }
            else -> close()
        }
    }

    /**
     * Notifies the host before dismissing the dialog.
     */
    internal fun close() {
        callback?.onCloseCaptionsGeneration()
        dialog?.dismiss()
    }

    /**
     * Built anew on each read from the action view, the model and colorAdapter. A selected colour
     * is required, because selectedColor!! throws NullPointerException when it is null.
     */
    private val currentCaptionStyle: CaptionsStyle
        get() {
            val alignment = binding.textActionsView.currentTextAlignment
            val typeface = viewModel.getSelectedTypefaceName()
            val isTextFillBackground = binding.textActionsView.isTextFillBackground
            val selectedColorRes: Int = colorAdapter.selectedColor!!
            val textStyleId = viewModel.selectedTextStyle.id
            return CaptionsStyle(
                alignment = alignment,
                typefaceName = typeface,
                isTextFillBackground = isTextFillBackground,
                selectedColorRes = selectedColorRes,
                textStyleId = textStyleId
            )
        }

    /**
     * Returns alignment, font, fill, colour and text style to their defaults after a cancelled
     * style edit.
     */
    private fun clearCurrentCaptionStyle() {
        binding.textActionsView.currentTextAlignment = TextOnVideoAlignment.DEFAULT
        viewModel.resetSelection()
        binding.textActionsView.isTextFillBackground = false
        colorAdapter.resetSelection()
        viewModel.clearTextStyleSelection()
    }

    /**
     * Connects every model stream to the views. All observers are tied to viewLifecycleOwner
     * except the discard flow.
     */
    private fun observeData() {
        // observe changes for view state
        viewModel.captionsBottomSheetState.observe(viewLifecycleOwner) {
            SdkLogger.debug("CaptionsProcessor", "Received captions action state = $it")
            when (it) {
                is CaptionsBottomSheetState.Progress -> {
                    setViewState(captionsPorgressStateViews)
                    // The same progress value drives both the bar and the percent text.
                    binding.captionProgress.progress = it.progress
                    binding.captionProgressTV.text = resources.getString(
                        R.string.captions_progress_percent,
                        it.progress
                    )
                }
                is CaptionsBottomSheetState.NoSpeechRecognized -> {
                    setViewState(captionsNoSpeechRecognizedStateViews)
                }
                is CaptionsBottomSheetState.NoInternetConnection -> {
                    setViewState(captionsNoInternetConnectionStateViews)
                }
                is CaptionsBottomSheetState.Default -> {
                    setViewState(captionsDefaultStateViews)
                }
                is CaptionsBottomSheetState.ChangeLanguage -> {
                    setViewState(captionsChangeLanguageStateViews)
                }
                is CaptionsBottomSheetState.ChangeStyle -> {
                    setViewState(captionsChangeStyleStateViews)
                }

            }
        }

        viewModel.listOfLanguages.observe(viewLifecycleOwner) {
            captionsLanguageListAdapter.submitList(it)
        }
        viewModel.selectedCaptionsLanguage.observe(viewLifecycleOwner) {
            binding.languageTV.setText(it.resId)
        }
        viewModel.listOfCaptionsPreview.observe(viewLifecycleOwner) {
            captionsPreviewAdapter.submitList(it)
        }
        viewModel.playState.observe(viewLifecycleOwner) {
            binding.playButton.isSelected = it
        }
        // A scroll flag of true animates through smoothSnapToPosition, and false jumps there
        // without animation.
        viewModel.currentCaptionsSegment.observe(viewLifecycleOwner) { segment ->
            SdkLogger.debug("CaptionsProcessor", "Scroll to segment = $segment")
            if (segment.scroll) {
                binding.captionsPreviewList.smoothSnapToPosition(segment.position)
            } else {
                binding.captionsPreviewList.scrollToPosition(segment.position)
            }
        }
        // clearOnScrollListeners removes every scroll listener on the preview list, not just
        // recyclerScroller.
        viewModel.captionsPreviewScrollerAvailableData.observe(viewLifecycleOwner) {
            if (it) {
                binding.captionsPreviewList.addOnScrollListener(recyclerScroller)
            } else {
                binding.captionsPreviewList.clearOnScrollListeners()
            }
        }
        // The flow is collected only while the fragment is at least STARTED. A closeCaptionsScreen
        // value of true also notifies the host.
        lifecycleScope.launchWhenStarted {
            viewModel.discardCaptionsEvent.collect {
                if (it.closeCaptionsScreen) {
                    close()
                } else {
                    // close just bottom sheet window
                    dialog?.dismiss()
                }
            }
        }
        viewModel.textStyleList.observe(viewLifecycleOwner) {
            textStyleAdapter.submitList(it)
            // After submitList, notifyDataSetChanged forces a full rebind.
            textStyleAdapter.notifyDataSetChanged()
        }
        viewModel.textStyleGroupList.observe(viewLifecycleOwner) {
            textStyleGroupAdapter.submitList(it)
            textStyleGroupAdapter.notifyDataSetChanged()
        }
        viewModel.textFontsData.observe(viewLifecycleOwner) { typefaceList ->
            typefaceAdapter.submitList(typefaceList) {
                if (typefaceList.isNotEmpty()) {
                    val index = typefaceList.indexOfFirst(CheckableData<TextOnVideoTypeface>::checked)
                    binding.captionsTextTypefaceRecyclerView.scrollToPosition(index)
                }
            }
        }
        viewModel.currentCaptionsStyle.observe(viewLifecycleOwner) {
            setCurrentCaptionsStyle(it)
        }
    }

    /**
     * A null style is ignored. Otherwise alignment and fill are applied, and the colour is
     * selected only when no text style is active.
     */
    private fun setCurrentCaptionsStyle(currentCaptionsStyle: CaptionsStyle?) {
        currentCaptionsStyle?.let {
            binding.textActionsView.currentTextAlignment = it.alignment
            binding.textActionsView.isTextFillBackground = it.isTextFillBackground
            if (it.textStyleId == TextStyleType.None.id) {
                selectColor(it.selectedColorRes)
            } else {
                // Unselect color if any text style selected
                colorAdapter.unselectAll()
            }
            // Scrolls the colour list to selectedColorIndex.
            binding.captionsTextColorRecyclerView.scrollToPosition(colorAdapter.selectedColorIndex);
        }
    }

    /**
     * Moves the shared scroller's target and starts it, so the row snaps to the top with the
     * padding offset.
     */
    private fun RecyclerView.smoothSnapToPosition(position: Int) {
        linearSmoothScroller.targetPosition = position
        layoutManager?.startSmoothScroll(linearSmoothScroller)
    }

    /**
     * Gives the preview height: peek minus the divider top margin minus the header height. For
     * example, 600 - 16 - 56 = 528.
     */
    private fun calculatePreviewRVHeight(): Int {
        return ((peekHeight - resources.getDimension(R.dimen.captions_bottom_sheet_divider_margin_top)
                - resources.getDimension(R.dimen.captions_bottom_sheet_header_height))).toInt()
    }

    /**
     * This function exclude current [visibleViewsSet] from [allCaptionsViews] and mark as
     * `INVISIBLE` views from difference.
     */
    private fun setViewState(visibleViewsSet: Set<View>) {
        // The difference is hidden first, and the requested set is then shown.
        val invisibleViews = allCaptionsViews.toMutableSet()
        invisibleViews.removeAll(visibleViewsSet)
        invisibleViews.forEach {
            it.visibility = INVISIBLE
        }
        visibleViewsSet.forEach {
            it.visibility = VISIBLE
        }
    }

    /**
     * Implemented by the parent fragment or the host context, as resolved in onAttach.
     */
    interface CaptionsBottomSheetCallback {

        /**
         * Called when captions generation is closed.
         */
        fun onCloseCaptionsGeneration()

        /**
         * Apply current captions changes.
         */
        fun onApplyCaptions()
    }

    /**
     * TAG is used in the debug log in onDestroyView.
     */
    companion object {
        const val TAG = "CaptionsBottomSheet"
        private const val PEEK_HEIGHT = "PEEK_HEIGHT"
        private const val MAX_HEIGHT = "MAX_HEIGHT"
        private const val SMOOTH_SCROLL_LISTENER_SPEED = 150f
        private const val FONT_COLUMNS_AMOUNT = 3

        /**
         * Writes both heights into the arguments that the peekHeight and maxHeight lazies read.
         */
        @JvmStatic
        fun newInstance(peekHeight: Int, maxHeight: Int): VideoCaptionsV2BottomSheet {
            return VideoCaptionsV2BottomSheet().apply {
                arguments = bundleOf(
                    PEEK_HEIGHT to peekHeight,
                    MAX_HEIGHT to maxHeight
                )
            }
        }
    }
}
