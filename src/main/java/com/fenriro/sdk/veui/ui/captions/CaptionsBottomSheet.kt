/*
 * Runs the captions panel of the video editor as a bottom sheet that cannot be dragged, whose
 * visible views follow the CaptionsBottomSheetState held by ObjectEffectEditorViewModel.
 * observeData maps each state to a fixed set of views through setViewState and feeds the view
 * model's lists into the language, preview, typeface, color and text style adapters. initViews
 * wires the buttons and adapter callbacks back into the view model. Style edits from
 * CaptionsStyleActionView and the adapters pass through getCurrentCaptionStyle, which merges the
 * selections from the views, the adapters and the view model into one CaptionsStyle. Peek and max
 * heights come from the arguments set by newInstance and size the sheet, its panel and the preview
 * list.
 */
package com.fenriro.sdk.veui.ui.captions

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getSystemStatusBarHeight
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import com.fenriro.sdk.core.ui.TextStyleType
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.CaptionsBottomSheetBinding
import com.fenriro.sdk.veui.domain.EditorAlertType
import com.fenriro.sdk.veui.ui.TextOnVideoColorProvider
import com.fenriro.sdk.veui.ui.captions.adapters.CaptionsLanguageListAdapter
import com.fenriro.sdk.veui.ui.captions.adapters.CaptionsPreviewAdapter
import com.fenriro.sdk.veui.ui.captions.adapters.CaptionsTextColorAdapter
import com.fenriro.sdk.veui.ui.captions.adapters.CaptionsTextTypefaceAdapter
import com.fenriro.sdk.veui.ui.captions.data.CaptionsBottomSheetState
import com.fenriro.sdk.veui.ui.captions.data.CaptionsStyle
import com.fenriro.sdk.veui.ui.`object`.ObjectEffectEditorViewModel
import com.fenriro.sdk.veui.ui.textstyle.TextStyleAdapter
import com.fenriro.sdk.veui.ui.textstyle.TextStyleGroupAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.lang.ref.WeakReference
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Must be built through newInstance so that requireArguments finds both heights. The view model is
 * scoped to the activity, not to this fragment, so caption state outlives the sheet.
 */
internal class CaptionsBottomSheet :
    BottomSheetDialogFragment(R.layout.captions_bottom_sheet) {

    private val binding by viewBinding(CaptionsBottomSheetBinding::bind)
    private val viewModel by activityViewModel<ObjectEffectEditorViewModel>()

    /**
     * Picking a language only changes the pending selection in the view model. It is applied by
     * Done while the sheet is in the ChangeLanguage state.
     */
    private val captionsLanguageListAdapter = CaptionsLanguageListAdapter {
        viewModel.changeLanguageSelection(it.captionsLanguage)
    }

    // Height depends on the peek height argument, so the adapter is created lazily
    private val captionsPreviewAdapter: CaptionsPreviewAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CaptionsPreviewAdapter(
            calculatePreviewRVHeight()
        )
    }

    private val textStyleGroupAdapter =
        TextStyleGroupAdapter { viewModel.selectTextStyleGroup(it.data) }

    /**
     * Choosing a text style first turns background fill off. The None style then restores the
     * color adapter's default selection, and any other style leaves no color selected, because
     * getCurrentCaptionStyle sends the color and the style id together.
     */
    private val textStyleAdapter =
        TextStyleAdapter {
            binding.textActionsView.isTextFillBackground = false

            if (it.data.id == TextStyleType.None.id) {
                colorAdapter.resetSelection()
            } else {
                colorAdapter.unselectAll()
            }

            viewModel.selectTextStyle(it)
            updateCurrentCaptionEffect()
        }

    private val textActionsCallback = object : CaptionsStyleActionView.Callback {
        override fun onAlignmentChanged() {
            updateCurrentCaptionEffect()
        }

        // The isFillBackground argument is not read here, because getCurrentCaptionStyle reads the
        // new value back from textActionsView. Toggling fill drops any text style, and if a style
        // was active, the color list returns to its default selection.
        override fun onFillTypeChanged(isFillBackground: Boolean) {
            if (viewModel.selectedTextStyle != TextStyleType.None) {
                colorAdapter.resetSelection()
            }

            viewModel.clearTextStyle()
            updateCurrentCaptionEffect()
        }

        // Each tab handler hides the other two panels before showing its own, so at most one of
        // the typeface, color and text style panels is open.
        override fun onColorClicked() {
            changeTextStyleSelection(isSelected = false)
            changeTypefaceSelection(isSelected = false)
            changeColorSelection(isSelected = true)
        }

        override fun onTypefaceClicked() {
            changeTextStyleSelection(isSelected = false)
            changeColorSelection(isSelected = false)
            changeTypefaceSelection(isSelected = true)
        }

        override fun onTextStyleClicked() {
            changeTypefaceSelection(isSelected = false)
            changeColorSelection(isSelected = false)
            changeTextStyleSelection(isSelected = true)
        }
    }

    /**
     * requireArguments throws if the fragment was built without arguments. A missing key yields 0.
     */
    private val peekHeight: Int by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getInt(PEEK_HEIGHT, 0)
    }

    private val maxHeight: Int by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getInt(MAX_HEIGHT, 0)
    }

    private val typefaceAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CaptionsTextTypefaceAdapter {
            viewModel.selectTextFont(it)
            updateCurrentCaptionEffect()
        }
    }

    private val colorProvider: TextOnVideoColorProvider by inject()

    /**
     * The adapter is lazy because it needs resources and the view model. The first provider color
     * is preselected only when no text style is active. Tapping a color clears the text style
     * first, because selectColor only selects while the selected style is None.
     */
    private val colorAdapter: CaptionsTextColorAdapter by lazy(LazyThreadSafetyMode.NONE) {
        val rvMargin = resources.getDimension(R.dimen.captions_colors_margin).toInt()

        CaptionsTextColorAdapter(rvMargin) {
            viewModel.clearTextStyle()
            selectColor(it.toInt())
            updateCurrentCaptionEffect()
        }.apply {
            submitList(colorProvider.textColorResourcesList)

            if (viewModel.selectedTextStyle == TextStyleType.None) {
                select(colorProvider.textColorResourcesList.first())
            }
        }
    }

    /**
     * Ties manual scrolling of the preview list to playback. A drag pauses the captions, and the
     * stop that follows a drag seeks to the first fully visible caption and resumes play. Scrolls
     * started in code never enter DRAGGING, so they cause no seek.
     */
    private val recyclerScroller = object : RecyclerView.OnScrollListener() {
        // Starts at -1, which matches no RecyclerView scroll state, so the first IDLE after
        // creation is never taken for the end of a drag.
        private var previousScrollState = -1

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when {
                newState == RecyclerView.SCROLL_STATE_DRAGGING -> {
                    viewModel.playCaptions(play = false)
                }
                previousScrollState == RecyclerView.SCROLL_STATE_DRAGGING && newState == RecyclerView.SCROLL_STATE_IDLE -> {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    viewModel.seekToSelectedPreviewCaptionsListItem(layoutManager.findFirstCompletelyVisibleItemPosition())
                    viewModel.playCaptions(play = true)
                }
            }

            // SETTLING is not recorded, so a fling still counts as a drag. The sequence DRAGGING,
            // SETTLING, IDLE reaches IDLE with previousScrollState still DRAGGING, which takes the
            // seek branch.
            if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                previousScrollState = newState
            }
        }

        // Runs on every scroll, including scrolls made in code, so the selected caption follows
        // the first fully visible item. That position is RecyclerView.NO_POSITION (-1) while no
        // item is fully shown.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
            viewModel.selectCaptionByVisiblePosition(layoutManager.findFirstCompletelyVisibleItemPosition())
        }
    }

    /**
     * The vertical preview padding dimen, doubled. For example, a 12 px dimen gives 24.
     */
    val paddingVertical: Int by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimension(R.dimen.captions_preview_padding_vertical)
            .toInt() * 2
    }

    private val linearSmoothScroller by lazy(LazyThreadSafetyMode.NONE) {
        object : LinearSmoothScroller(context) {
            /**
             * The time per pixel falls as density rises. At 480 dpi it is 150 / 480 = 0.3125 ms
             * per pixel.
             */
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return SMOOTH_SCROLL_LISTENER_SPEED / displayMetrics.densityDpi
            }

            /**
             * Shrinks the snap distance by paddingVertical. With paddingVertical 24, -300 becomes
             * -276 and 300 becomes 276. A result of 0 counts as the first case and becomes 24.
             */
            override fun calculateDyToMakeVisible(view: View, snapPreference: Int): Int {
                val res = super.calculateDyToMakeVisible(view, snapPreference)
                return if (res <= 0) res + paddingVertical else res - paddingVertical
            }

            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }
    }

    /**
     * Every view whose visibility is driven by a sheet state. setViewState hides any of these
     * views that is not in the chosen set, so a view left out of this set would keep its previous
     * visibility across state changes.
     */
    private val allCaptionsViews by lazy {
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
            binding.captionsTextTypefaceRecyclerView,
            binding.checkYourConnectionTV,
            binding.noInternetConnectionTV,
            binding.tryAgainButton,
            binding.textStyleGroupList,
            binding.textStyleList
        )
    }
    private val captionsNoInternetConnectionStateViews by lazy {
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
    private val captionsPorgressStateViews by lazy {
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
    private val captionsDefaultStateViews by lazy {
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
    private val captionsNoSpeechRecognizedStateViews by lazy {
        setOf(
            binding.view, binding.closeButton,
            binding.languageTV,
            binding.divider,
            binding.noSpeechRecognizedTV
        )
    }
    /**
     * Only the language list and Done remain. The header, the close button and the preview are
     * hidden while a language is chosen.
     */
    private val captionsChangeLanguageStateViews by lazy {
        setOf(
            binding.captionsLanguagesList,
            binding.doneButton
        )
    }
    /**
     * Only the action bar is listed. setViewState hides the typeface, color and text style panels,
     * and only the changeXSelection methods show them again.
     */
    private val captionsChangeStyleStateViews by lazy {
        setOf(
            binding.view,
            binding.closeButton,
            binding.doneButton,
            binding.textActionsView
        )
    }

    /**
     * isInvisible keeps the panel's layout space, so switching tabs does not move the views around
     * it. The matching action button is activated to mark the open tab.
     */
    private fun changeTypefaceSelection(isSelected: Boolean) {
        binding.captionsTextTypefaceRecyclerView.isInvisible = !isSelected
        binding.textActionsView.binding.editorTextTypefaceBtn.isActivated = isSelected
    }

    private fun changeColorSelection(isSelected: Boolean) {
        binding.captionsTextColorRecyclerView.isInvisible = !isSelected
        binding.textActionsView.binding.editorTextColorBtn.isActivated = isSelected
    }

    /**
     * Unlike the other two panels, the text style lists use isVisible. When hidden they are GONE
     * and take no space.
     */
    private fun changeTextStyleSelection(isSelected: Boolean) {
        binding.textActionsView.binding.editorTextStyleBtn.isActivated = isSelected
        binding.textStyleGroupList.isVisible = isSelected
        binding.textStyleList.isVisible = isSelected
    }

    /**
     * Does nothing while a text style is selected, so the color adapter stays as the style
     * handlers left it.
     */
    private fun selectColor(@ColorRes selectedColor: Int) {
        if (viewModel.selectedTextStyle == TextStyleType.None) {
            colorAdapter.select(selectedColor)
        }
    }

    /**
     * Sends a snapshot of the whole style rather than the changed field. That is why every handler
     * that edits a single setting calls this afterwards.
     */
    private fun updateCurrentCaptionEffect() {
        viewModel.updateCurrentCaptionEffect(getCurrentCaptionStyle())
    }

    /**
     * Resizes the panel from outside the sheet. The behavior's peek height stays at maxHeight, so
     * the sheet keeps its full height, and only the container and the progress margin follow
     * newPeekHeight. It touches binding, so it needs the view to exist.
     */
    fun updatePeekHeight(newPeekHeight: Int) {
        val bottomSheetBehavior = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
            BottomSheetBehavior.from(it)
        }
        bottomSheetBehavior?.peekHeight = maxHeight

        setPeekHeightForViews(binding, newPeekHeight)
    }

    /**
     * The clear background spans maxHeight, and the container, the drawn panel, spans peekHeight.
     * The progress top margin is (peekHeight - size / 2) / 2 in integers: peekHeight 400 with size
     * 80 gives (400 - 40) / 2 = 180.
     */
    private fun setPeekHeightForViews(binding: CaptionsBottomSheetBinding, peekHeight: Int) {
        binding.background.updateLayoutParams {
            height = maxHeight
        }
        binding.container.updateLayoutParams {
            height = peekHeight
        }
        binding.captionProgress.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = (peekHeight - resources.getDimension(R.dimen.captions_progress_size)
                .toInt() / 2) / 2
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With dimming cleared, the editor behind the sheet stays fully visible.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        viewModel.onOpenCaptions()
        observeData()
        initViews()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        return object : BottomSheetDialog(requireContext(), theme) {
            /**
             * Back goes through closeCaptionsBottomSheet, so each state handles it on its own
             * terms (revert the style, confirm the discard, or close) instead of the dialog
             * cancelling itself.
             */
            override fun onBackPressed() {
                closeCaptionsBottomSheet()
            }
        }.apply {
            setOnShowListener {
                findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
                    // The sheet's own ground is clear: only the panel at its foot is drawn, over the editor that
                    // the touches above it reach.
                    it.background = null
                    BottomSheetBehavior.from(it).apply {
                        // Peek height equals the sheet's maxHeight (not the behavior's own) and
                        // dragging is off, so the collapsed state fills the whole sheet and the user
                        // cannot resize or drag it away.
                        peekHeight = this@CaptionsBottomSheet.maxHeight
                        state = BottomSheetBehavior.STATE_COLLAPSED
                        isDraggable = false
                    }
                    // Outside touches never cancel the dialog. It closes only through its own
                    // controls, back handling or view model events.
                    setCanceledOnTouchOutside(false)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SdkLogger.debug(TAG, "onDestroyView")
        // Caption playback stops whenever the view is destroyed, including dismissals that do not
        // go through close().
        viewModel.stopCaptions()
    }

    private fun initViews() {
        setPeekHeightForViews(binding, peekHeight)
        binding.captionsLanguagesList.adapter = captionsLanguageListAdapter
        // First access builds captionsPreviewAdapter, so the height computed from peekHeight is
        // fixed at this point.
        binding.captionsPreviewList.adapter = captionsPreviewAdapter
        binding.textStyleGroupList.adapter = textStyleGroupAdapter
        binding.textStyleList.adapter = textStyleAdapter
        binding.textStyleList.layoutManager = GridLayoutManager(requireContext(), FONT_COLUMNS_AMOUNT)

        binding.playButton.setOnClickListener {
            viewModel.changePlayState()
        }

        binding.languageTV.setOnClickListener {
            viewModel.changeCaptionsBottomSheetState(CaptionsBottomSheetState.ChangeLanguage)
        }

        // Enters style editing. It pauses playback and restores the saved style settings, then
        // records the resulting style as the initial one so that closeCaptionsBottomSheet can
        // revert to it. The typeface tab opens first.
        binding.styleButton.setOnClickListener {
            viewModel.changeCaptionsBottomSheetState(CaptionsBottomSheetState.ChangeStyle)
            viewModel.playCaptions(play = false)
            viewModel.restoreSelectedCaptionsStyleSettings()
            viewModel.setInitialCaptionStyle(getCurrentCaptionStyle())
            changeColorSelection(false)
            changeTextStyleSelection(false)
            changeTypefaceSelection(true)
        }

        // Done depends on the state. In ChangeLanguage it applies the pending language. In
        // ChangeStyle it applies the edited style to all captions and returns to Default. In any
        // other state it keeps the current effects and dismisses.
        binding.doneButton.setOnClickListener {
            when (viewModel.captionsBottomSheetState.value) {
                is CaptionsBottomSheetState.ChangeLanguage -> {
                    viewModel.selectLanguage()
                }
                is CaptionsBottomSheetState.ChangeStyle -> {
                    viewModel.updateAllCaptionsStyle(getCurrentCaptionStyle())
                    viewModel.changeCaptionsBottomSheetState(CaptionsBottomSheetState.Default)
                }
                else -> {
                    viewModel.keepCurrentCaptionEffects()
                    dialog?.dismiss()
                }
            }
        }

        binding.closeButton.setOnClickListener {
            closeCaptionsBottomSheet()
        }

        // Pauses playback, then opens the editing sheet on the activity's fragment manager rather
        // than on this fragment's child manager.
        binding.editButton.setOnClickListener {
            viewModel.playCaptions(play = false)
            CaptionsEditingBottomSheet.newInstance()
                .show(requireActivity().supportFragmentManager, "CaptionsEditingBottomSheet")
        }

        binding.clearButton.setOnClickListener {
            viewModel.confirmationDialogProvider.show(
                WeakReference(requireContext()),
                childFragmentManager,
                EditorAlertType.DELETE_ALL_CAPTIONS
            ) {
                // Runs only from the confirmation callback. The captions are deleted, the effects
                // are saved, and only then is the sheet closed.
                viewModel.deleteAllCaptions()
                viewModel.saveEffects()
                close()
            }
        }

        binding.textActionsView.actionCallback = textActionsCallback
        // Without text style support, the action bar hides its style button, so the text style
        // panel cannot be opened.
        if (!viewModel.editorConfig.supportsTextStyles) {
            binding.textActionsView.hideTextStyle()
        }
        binding.captionsTextTypefaceRecyclerView.layoutManager =
            GridLayoutManager(requireContext(), FONT_COLUMNS_AMOUNT)
        binding.captionsTextTypefaceRecyclerView.adapter = typefaceAdapter
        binding.captionsTextColorRecyclerView.adapter = colorAdapter

        // Touches on the clear background are shifted down by the status bar height and passed to
        // the activity, so the editor above the panel receives them. A y of 100 with a 72 px
        // status bar arrives at 172.
        val statusBarHeight = getSystemStatusBarHeight()
        binding.background.setMotionEventListener {
            val statusBarY = it.y + statusBarHeight
            it.setLocation(it.x, statusBarY)
            requireActivity().dispatchTouchEvent(it)
        }

        binding.tryAgainButton.setOnClickListener {
            viewModel.tryAgainCaptionsCreation()
        }

        // Consuming every touch on the panel keeps those touches from reaching the background
        // forwarder and the editor beneath.
        binding.container.setOnTouchListener { _, _ -> true }

        viewModel.noInternetConnectionError.observe(viewLifecycleOwner) {
            it?.contentIfNotHandled?.let {
                // The snackbar goes on the dialog's decor view, anchored at snackbarAnchor, so it
                // appears within the sheet's window.
                dialog?.window?.decorView?.showSnackbar(
                    binding.snackbarAnchor,
                    getString(R.string.internet_connection_offline)
                )
            }
        }
    }

    /**
     * In ChangeStyle, the edits are reverted and the sheet returns to Default. Default asks for
     * confirmation before discarding. Progress discards at once. NoSpeechRecognized,
     * NoInternetConnection and ChangeLanguage fall through to close().
     */
    fun closeCaptionsBottomSheet() {
        when (viewModel.captionsBottomSheetState.value) {
            is CaptionsBottomSheetState.ChangeStyle -> {
                viewModel.revertCaptionStyleChanges(getCurrentCaptionStyle())
                viewModel.changeCaptionsBottomSheetState(CaptionsBottomSheetState.Default)
                clearCurrentCaptionStyle()
            }
            is CaptionsBottomSheetState.Default -> {
                viewModel.confirmationDialogProvider.show(
                    WeakReference(requireContext()),
                    childFragmentManager,
                    EditorAlertType.DISCARD_CAPTIONS
                ) {
                    viewModel.discardCaptionChanges()
                }
            }
            is CaptionsBottomSheetState.Progress -> {
                viewModel.discardCaptionChanges()
            }
            else -> {
                close()
            }
        }
    }

    private fun close() {
        // In captions mode the back stack is popped only when there is an entry to return to
        if (viewModel.isCaptions) {
            // With MINIMUM_BACKSTACK_SIZE 2, a back stack of 0 or 1 entries leaves the sheet open
            // in captions mode.
            if (parentFragmentManager.backStackEntryCount >= MINIMUM_BACKSTACK_SIZE) {
                dialog?.dismiss()
                parentFragmentManager.popBackStack()
            }
        } else {
            dialog?.dismiss()
        }
    }

    /**
     * Merges three sources: alignment and fill from textActionsView, the typeface and style id
     * from the view model, and the color from colorAdapter. Any of these that is out of sync
     * changes the style that is sent.
     */
    private fun getCurrentCaptionStyle(): CaptionsStyle {
        return CaptionsStyle(
            alignment = binding.textActionsView.currentTextAlignment,
            typefaceName = viewModel.getSelectedTypefaceName(),
            isTextFillBackground = binding.textActionsView.isTextFillBackground,
            selectedColorRes = colorAdapter.selectedColor,
            textStyleId = viewModel.selectedTextStyle.id
        )
    }

    /**
     * Puts the editing controls back to their defaults after a revert, so the next style session
     * starts from a clean selection.
     */
    private fun clearCurrentCaptionStyle() {
        binding.textActionsView.currentTextAlignment = TextOnVideoAlignment.DEFAULT
        viewModel.resetSelection()
        binding.textActionsView.isTextFillBackground = false
        colorAdapter.resetSelection()
        viewModel.clearTextStyleSelection()
    }

    private fun observeData() {
        viewModel.selectedCaptionsLanguage.observe(viewLifecycleOwner) {
            binding.languageTV.setText(it.resId)
        }

        viewModel.textStyleGroupList.observe(viewLifecycleOwner) {
            // notifyDataSetChanged follows submitList so that every visible item rebinds, even
            // when the new list compares equal to the old one.
            textStyleGroupAdapter.submitList(it)
            textStyleGroupAdapter.notifyDataSetChanged()
        }

        viewModel.textStyleList.observe(viewLifecycleOwner) {
            textStyleAdapter.submitList(it)
            textStyleAdapter.notifyDataSetChanged()
        }

        viewModel.listOfLanguages.observe(viewLifecycleOwner) {
            captionsLanguageListAdapter.submitList(it)
        }

        viewModel.listOfCaptionsPreview.observe(viewLifecycleOwner) {
            captionsPreviewAdapter.submitList(it)
        }

        viewModel.currentCaptionsSegment.observe(viewLifecycleOwner) {
            SdkLogger.debug("CaptionsProcessor", "Scroll to segment = $it")

            // The scroll flag chooses between an animated snap through linearSmoothScroller and an
            // immediate jump to the segment's position.
            if (it.scroll) {
                binding.captionsPreviewList.smoothSnapToPosition(it.position)
            } else {
                binding.captionsPreviewList.scrollToPosition(it.position)
            }

        }

        viewModel.playState.observe(viewLifecycleOwner) { play ->
            binding.playButton.isSelected = play
        }

        // Each state shows its own view set. Progress also updates the bar and the percent text
        // with the same progress value.
        viewModel.captionsBottomSheetState.observe(viewLifecycleOwner) {
            SdkLogger.debug("CaptionsProcessor", "Received captions action state = $it")

            when (it) {
                is CaptionsBottomSheetState.Progress -> {
                    setViewState(captionsPorgressStateViews)
                    binding.captionProgress.progress = it.progress
                    binding.captionProgressTV.text = resources.getString(R.string.captions_progress_percent, it.progress)
                }
                CaptionsBottomSheetState.NoSpeechRecognized -> {
                    setViewState(captionsNoSpeechRecognizedStateViews)
                }
                CaptionsBottomSheetState.NoInternetConnection -> {
                    setViewState(captionsNoInternetConnectionStateViews)
                }
                CaptionsBottomSheetState.Default -> {
                    setViewState(captionsDefaultStateViews)
                }
                CaptionsBottomSheetState.ChangeLanguage -> {
                    setViewState(captionsChangeLanguageStateViews)
                }
                CaptionsBottomSheetState.ChangeStyle -> {
                    setViewState(captionsChangeStyleStateViews)
                }
            }
        }

        viewModel.textFontsData.observe(viewLifecycleOwner) { items ->
            typefaceAdapter.submitList(items) {
                if (items.isNotEmpty()) {
                    binding.captionsTextTypefaceRecyclerView.scrollToPosition(
                        items.indexOfFirst { it.checked }
                    )
                }
            }
        }

        // Collection is tied to the fragment's lifecycle rather than the view's, and it is
        // suspended while the fragment is below STARTED. closeCaptionsScreen chooses between
        // close(), which may also pop the back stack, and a plain dismiss.
        lifecycleScope.launchWhenStarted {
            viewModel.discardCaptionsEvent.collect { event ->
                if (event.closeCaptionsScreen) {
                    close()
                } else {
                    dialog?.dismiss()
                }
            }
        }

        viewModel.captionsPreviewScrollerAvailableData.observe(viewLifecycleOwner) {
            // The drag-to-seek listener is attached only while the view model allows it.
            // clearOnScrollListeners removes every scroll listener on the preview list.
            if (it) {
                binding.captionsPreviewList.addOnScrollListener(recyclerScroller)
            } else {
                binding.captionsPreviewList.clearOnScrollListeners()
            }
        }

        viewModel.currentCaptionsStyle.observe(viewLifecycleOwner) {
            it?.let { setCurrentCaptionsStyle(it) }
        }
    }

    /**
     * The color list shows a selection only when the style has no text style, and it then scrolls
     * to the selected color's index.
     */
    private fun setCurrentCaptionsStyle(currentCaptionsStyle: CaptionsStyle?) {
        currentCaptionsStyle?.let {
            binding.textActionsView.currentTextAlignment = it.alignment
            binding.textActionsView.isTextFillBackground = it.isTextFillBackground

            if (it.textStyleId == TextStyleType.None.id) {
                selectColor(currentCaptionsStyle.selectedColorRes)
            } else {
                colorAdapter.unselectAll()
            }

            binding.captionsTextColorRecyclerView.scrollToPosition(colorAdapter.selectedColorIndex)
        }
    }

    /**
     * Reuses one scroller instance and sets its target each time, so it snaps with the padding
     * offset and speed defined in linearSmoothScroller.
     */
    private fun RecyclerView.smoothSnapToPosition(position: Int) {
        linearSmoothScroller.targetPosition = position
        layoutManager?.startSmoothScroll(linearSmoothScroller)
    }

    /**
     * The preview height is the peek height minus the divider's top margin and the header height.
     * For example, 600 - 16 - 56 = 528 before truncation to Int.
     */
    private fun calculatePreviewRVHeight() =
        (peekHeight
                - resources.getDimension(R.dimen.captions_bottom_sheet_divider_margin_top)
                - resources.getDimension(R.dimen.captions_bottom_sheet_header_height))
            .toInt()

    /**
     * Hides every state view outside the given set with INVISIBLE, keeping its space, then makes
     * the given set VISIBLE. Applying the Default set, for example, hides the language list and
     * leaves the preview shown.
     */
    private fun setViewState(visibleViewsSet: Set<View>) {
        allCaptionsViews.toMutableSet().apply {
            removeAll(visibleViewsSet)

            forEach { it.isInvisible = true }
        }

        visibleViewsSet.forEach { it.isVisible = true }
    }

    companion object {
        private const val MINIMUM_BACKSTACK_SIZE = 2
        const val TAG = "CaptionsBottomSheet"
        private const val SMOOTH_SCROLL_LISTENER_SPEED = 150f
        /**
         * Used as the span count of both the typeface grid and the text style grid.
         */
        private const val FONT_COLUMNS_AMOUNT = 3
        private const val PEEK_HEIGHT = "PEEK_HEIGHT"
        private const val MAX_HEIGHT = "MAX_HEIGHT"

        @JvmStatic
        fun newInstance(peekHeight: Int, maxHeight: Int) = CaptionsBottomSheet().apply {
            arguments = bundleOf(
                PEEK_HEIGHT to peekHeight,
                MAX_HEIGHT to maxHeight
            )
        }
    }
}
