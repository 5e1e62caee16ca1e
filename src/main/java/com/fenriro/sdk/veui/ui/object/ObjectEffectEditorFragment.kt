package com.fenriro.sdk.veui.ui.`object`

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Size
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.ThumbParams
import com.fenriro.sdk.veui.data.`object`.ObjectEffectTimelineEditorAction
import com.fenriro.sdk.veui.databinding.FragmentTimelineEditorBinding
import com.fenriro.sdk.veui.domain.EditorAlertType
import com.fenriro.sdk.veui.domain.EffectError
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.ui.ActionButtonsAdapter
import com.fenriro.sdk.veui.ui.OnObjectEffectEditorActionHandler
import com.fenriro.sdk.veui.ui.OnStickerEffectChangeHandler
import com.fenriro.sdk.veui.ui.OnTextEffectChangeHandler
import com.fenriro.sdk.veui.ui.PlaybackControllerView
import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet
import com.fenriro.sdk.veui.ui.captions.CaptionsDeleteDialog
import com.fenriro.sdk.veui.ui.textstyle.TextStyleBottomSheet
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineAction
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

internal class ObjectEffectEditorFragment : SdkBaseFragment(R.layout.fragment_timeline_editor), OnTextEffectChangeHandler,
    OnStickerEffectChangeHandler, CaptionsDeleteDialog.Callback {

    private val binding by viewBinding(FragmentTimelineEditorBinding::bind)

    private val viewModel by activityViewModel<ObjectEffectEditorViewModel>()
    /**
     * Video ranges are required. If they are missing, the first access throws
     * IllegalArgumentException.
     */
    private val videoRanges by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<VideoRangeList>(EXTRA_VIDEO_RANGES)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }
    /**
     * The cast is unchecked. A missing or wrong type argument fails at the first use of the value.
     */
    private val effectType by lazy(LazyThreadSafetyMode.NONE) { requireArguments().getSerializable(EXTRA_EFFECT_TYPE) as Class<out ObjectEffect> }
    private val isCaptions by lazy(LazyThreadSafetyMode.NONE) { requireArguments().getBoolean(EXTRA_IS_CAPTIONS, false) }

    override val viewsToApplyInsets: Sequence<View>
        get() = sequenceOf(binding.timelineEffectEditorParentView)

    override fun getScreenOpenAnalyticsName(): String? = null

    /**
     * Back goes through the confirmation dialog only when the view model reports unsaved changes.
     * Otherwise the editor closes at once.
     */
    private val onBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (viewModel.containsChanges()) {
                showExitConfirmationDialog()
            } else {
                closeObjectEditor()
            }
        }
    }

    // Selection changes are ignored while the text style sheet is shown
    private fun checkThatSelectionAvailable(callback: () -> Unit) {
        // The tag must match the one used when showing TextStyleBottomSheet in the Style action,
        // or this check never blocks anything.
        if (requireActivity().supportFragmentManager.findFragmentByTag("TextStyleBottomSheet") == null) {
            callback()
        }
    }

    private val playbackControllerCallback = object : PlaybackControllerView.Callback {
        // Cancel reuses the back handling, so the exit confirmation rules are the same for both
        // paths.
        override fun cancel() {
            onBackCallback.handleOnBackPressed()
        }

        override fun switchPlayback() {
            viewModel.changePlayState()
        }

        // Effects are saved before the back stack is popped, so the saved state exists when the
        // previous screen resumes.
        override fun done() {
            viewModel.saveEffects()
            closeObjectEditor()
        }
    }

    private val actionButtonsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ActionButtonsAdapter(buttons = viewModel.getAvailableActions(effectType)) { action ->
            when (action) {
                is ObjectEffectTimelineEditorAction.AddText -> {
                    // The add actions do nothing while the view model reports that no effect can
                    // be added.
                    if (!viewModel.availableToAddEffect()) {
                        return@ActionButtonsAdapter
                    }
                    viewModel.setPlayState(false)
                    // The board is hidden while the text editor is open. resetState shows it again
                    // when the editor reports done.
                    showBoard(false)
                    (requireActivity() as? OnObjectEffectEditorActionHandler)
                        ?.handleAddObjectEffect(ObjectEffect.TextEffect::class, null)
                }

                is ObjectEffectTimelineEditorAction.AddSticker -> {
                    if (!viewModel.availableToAddEffect()) {
                        return@ActionButtonsAdapter
                    }
                    viewModel.setPlayState(false)
                    (requireActivity() as? OnObjectEffectEditorActionHandler)
                        ?.handleAddObjectEffect(ObjectEffect.StickerEffect::class, null)
                }

                is ObjectEffectTimelineEditorAction.Style -> {
                    // Any running timeline scroll is finished first, so the position is settled
                    // before the style sheet opens.
                    binding.timelineEffectEditorVideoTimelineView.forceFinishOfScroll()
                    viewModel.onOpenTextStyle()
                    TextStyleBottomSheet.newInstance(
                        peekHeight = calculatePeekHeightOfCaptionBottomSheet(),
                        maxHeight = calculateMaxHeightOfCaptionBottomSheet()
                    ).show(requireActivity().supportFragmentManager, "TextStyleBottomSheet")
                }

                is ObjectEffectTimelineEditorAction.Edit -> {
                    // Edit applies only to text effects. A sticker or no selection leaves the
                    // action without effect.
                    val effect = viewModel.selectedEffect.value as? ObjectEffect.TextEffect ?: return@ActionButtonsAdapter
                    viewModel.setPlayState(false)
                    // Caption effects are edited through the captions sheet after restoring the
                    // caption list. Other text goes to the activity's text editor.
                    if (effect.isCaptionEffect()) {
                        viewModel.restoreCaptionsListFromEffects()
                        showCaptionsPreviewBottomSheet()
                    } else {
                        showBoard(false)
                        (requireActivity() as? OnObjectEffectEditorActionHandler)
                            ?.handleAddObjectEffect(ObjectEffect.TextEffect::class, effect)
                    }
                }

                is ObjectEffectTimelineEditorAction.Delete -> {
                    (viewModel.selectedEffect.value as? ObjectEffect)?.let { effect ->
                        if (effect.isCaptionEffect()) {
                            // Caption deletion asks whether to delete all captions or only the
                            // selected one. The answer comes back through deleteAllCaptions or
                            // deleteSelectedCaption.
                            CaptionsDeleteDialog().show(childFragmentManager, "CaptionsDeleteDialog")
                        } else {
                            viewModel.deleteSelectedEffect()
                        }
                    }
                }
                is ObjectEffectTimelineEditorAction.NewCaptions -> {

                    // Existing captions are replaced only after confirmation, and captions
                    // playback stops while the dialog is shown.
                    if (viewModel.containsCaptionsEffects()) {
                        viewModel.playCaptions(false)
                        viewModel.confirmationDialogProvider.show(
                            WeakReference(requireContext()),
                            childFragmentManager,
                            EditorAlertType.CREATE_NEW_CAPTIONS,
                            doOnPositive = {
                                viewModel.restartCaptions()
                                showCaptionsPreviewBottomSheet()
                            })
                    } else {
                        viewModel.restartCaptions()
                        showCaptionsPreviewBottomSheet()
                    }
                }
            }
        }
    }

    private val timelineCallback = object : TimelineContainerView.ActionCallback {
        override val supportsTimePointers: Boolean = true
        override val supportsScale: Boolean = true
        override val supportsTimelineCountIncrement: Boolean = true
        override val minEffectDurationMs: Long
            get() = viewModel.getMinEffectDurationMs()

        override val aspectRatio: Float
            get() = viewModel.provideThumbAspect()

        override fun onLoadThumbs(thumbParams: ThumbParams) {
            viewModel.requestThumbs(thumbParams, videoRanges.data)
        }

        override fun onPositionChanged(position: Long, pauseVideo: Boolean, fromUser: Boolean) {
            // The timeline position is a Long but the view model takes an Int. Values beyond Int
            // range would wrap.
            viewModel.setVideoPosition(position.toInt(), pauseVideo, fromUser = fromUser)
        }

        override fun onEffectChanged(effect: TimedEffect) {
            // Only ObjectEffect timelines are submitted here, so the hard cast expects each edited
            // effect to be one.
            viewModel.updateEffect(effect as ObjectEffect)
        }

        override fun recalculateEffect(effect: TimedEffect): TimedEffect? = null

        override fun shouldUpdateEffectViewImmediately(effect: TimedEffect): Boolean = false

        override fun changeEffectSelection(effect: TimedEffect?) {
            checkThatSelectionAvailable { viewModel.changeEffectSelection(effect as? ObjectEffect) }
        }

        override fun incrementTimelineCount(topIncrement: Boolean) {
            viewModel.incrementTimelineCount(topIncrement)
        }

        override fun onActionStarted(action: TimelineAction) {
            viewModel.onTimelineActionStarted()
        }

        override fun getFormattedDuration(durationMs: Long): String {
            return viewModel.timelineDurationFormatter.format(durationMs)
        }
    }

    private val boardActionCallback = object : BoardView.OnActionCallback {
        override fun onStartAction(effect: ObjectEffect) {
            checkThatSelectionAvailable { viewModel.selectEffect(effect) }
        }

        override val videoSize: Size
            get() = viewModel.getPreferredVideoSize()

        override fun onEndAction(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams) {
            viewModel.updateEffectCoordinates(effect, coordinatesParams)
        }

        override fun onClick(effect: ObjectEffect?) {
            checkThatSelectionAvailable {
                if (effect != null) {
                    viewModel.selectEffect(effect)
                } else {
                    viewModel.removeEffectSelection()
                }
            }
        }

        override fun onDelete(effect: ObjectEffect) {

        }

        override fun onMove(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams, inDeleteArea: Boolean) {

        }
    }

    override fun resetState() {
        showBoard(true)
    }

    override fun onTextEditorEffectChanged(effect: ObjectEffect.TextEffect) {
        viewModel.updateTextEffect(effect)
    }

    override fun onTextEditorEffectAdded(bitmap: Bitmap, appearanceParams: TextOnVideoAppearanceParams, defaultScale: Float) {
        viewModel.addNewTextEffect(bitmap, appearanceParams, defaultScale)
    }

    override fun onTextEditorEffectRemoved(effect: ObjectEffect.TextEffect) {
        viewModel.deleteEffect(effect)
    }

    override fun onTextEditorDone() {
        resetState()
    }

    override fun onStickerEffectAdded(params: StickerEffectCreationParams) {
        viewModel.addNewStickerEffect(params)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The effect UUID is null when no effect was passed to newInstance.
        viewModel.initEffectData = ObjectEffectEditorViewModel.ObjectEffectData(requireArguments().getParcelable<ParcelUuid>(EXTRA_EFFECT_UUID), effectType)
        viewModel.isCaptions = isCaptions
        // The callback is bound to this fragment's lifecycle, so it is active only while the
        // fragment is started.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val holder = binding.timelineEffectEditorSurfaceView.holder
        viewModel.prepare(holder, videoRanges.data.toList())
        initView()
        observeData()
        // If layout is already done, the board size is read now. Otherwise a one-shot listener
        // waits for the first layout, because width and height are zero before it.
        if (view.isLaidOut && !view.isLayoutRequested) {
            viewModel.objectEffectAreaSize = Size(binding.timelineEffectEditorBoardView.width, binding.timelineEffectEditorBoardView.height)
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first so later relayouts do not resend the area
                    // size.
                    view.removeOnLayoutChangeListener(this)
                    viewModel.objectEffectAreaSize = Size(binding.timelineEffectEditorBoardView.width, binding.timelineEffectEditorBoardView.height)
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        // Handles the captions flow that was canceled while the fragment was stopped.
        viewModel.handleCanceledCaptionsState()
    }

    override fun onStop() {
        super.onStop()
        viewModel.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The surface holder is detached before release, so the player stops drawing to a surface
        // that is going away.
        val holder = binding.timelineEffectEditorSurfaceView.holder
        viewModel.clearPlayerSurfaceHolder(holder)
        viewModel.release()
    }

    private fun initView() {
        binding.timelineEffectEditorVideoTimelineView.apply {
            actionCallback = timelineCallback
            setVideoRanges(videoRanges.data)
            updateTotalDuration(videoRanges.data.calculateDuration())
            val timelineViewProvider: TimelineViewProvider by inject(named("objectEffectTimelineViewProvider"))
            setTimelineViewProvider(timelineViewProvider)
            setTimelineCount(viewModel.timelineCount)
            setMaxVisibleTimelineCount(viewModel.getMaxVisibleTimelineCount())
            showVideoVolume(false)
        }
        binding.playbackView.callback = playbackControllerCallback
        binding.timelineEffectEditorActionButtonsRecyclerView.adapter = actionButtonsAdapter
        binding.timelineEffectEditorBoardView.apply {
            val imageLoader: ImageLoader by inject { parametersOf(requireContext()) }
            setImageLoader(imageLoader)
            onActionCallback = boardActionCallback
            isVisible = true
        }

        // When the timeline height changes, an open captions sheet gets a recalculated peek
        // height, since the peek height depends on the playback view's position.
        binding.timelineEffectEditorVideoTimelineView.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            val heightDiff = bottom - oldBottom
            if (heightDiff != 0) {
                val captionsBottomSheet = requireActivity().supportFragmentManager
                    .findFragmentByTag("CaptionsBottomSheet") as? CaptionsBottomSheet

                captionsBottomSheet?.updatePeekHeight(calculatePeekHeightOfCaptionBottomSheet())
            }
        }
    }

    private fun observeData() {
        viewModel.playState.nonNull().observe(viewLifecycleOwner) { playing ->
            binding.playbackView.play(playing)
        }
        viewModel.playerPositionMsData.nonNull().observe(viewLifecycleOwner) { position ->
            binding.timelineEffectEditorVideoTimelineView.setPlayerPosition(position)
            binding.timelineEffectEditorBoardView.setPosition(position)
        }
        viewModel.thumbsMetaData.nonNull().observe(viewLifecycleOwner) {
            it?.let { binding.timelineEffectEditorVideoTimelineView.setThumbsMeta(it) }
        }

        // Thumbnails are collected only while the fragment is at least started.
        lifecycleScope.launchWhenStarted {
            viewModel.indexedThumbBitmapFlow.collect {
                binding.timelineEffectEditorVideoTimelineView.setThumbs(it)
            }
        }

        viewModel.getEffectListDataForType(effectType).nonNull().observe(viewLifecycleOwner) { effects ->
            binding.timelineEffectEditorVideoTimelineView.setTimelineCount(viewModel.timelineCount)
            binding.timelineEffectEditorVideoTimelineView.submitEffectList(effects)
            // Edit buttons are shown only when this type has at least one effect.
            actionButtonsAdapter.switchEditButtonsVisible(effects.isNotEmpty())
        }
        viewModel.effectListData.nonNull().observe(viewLifecycleOwner) { effectList ->
            binding.timelineEffectEditorBoardView.setEffects(effectList.toSet())
        }
        viewModel.selectedEffect.observe(viewLifecycleOwner) { effect ->
            binding.timelineEffectEditorVideoTimelineView.setSelectedEffect(effect)
            actionButtonsAdapter.setEnabledEditButtons(getAvailableActionsForEffect(effect))
        }
        viewModel.addEffectActionAvailable.nonNull().observe(viewLifecycleOwner) { available ->
            actionButtonsAdapter.switchSourceButtonsEnabled(available)
        }
        viewModel.effectError.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { showEffectError(it) }
        }
        viewModel.screenViewportData.observe(viewLifecycleOwner) { screenViewportParams ->
            binding.timelineEffectEditorBoardView.screenViewport = screenViewportParams
        }

        // The single-shot event either starts transcription for captions or opens the add editor
        // at once. For text with captions support, it waits for the user to choose an action.
        viewModel.initialObjectEditorFlowAction.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { action ->
                if (isCaptions) {
                    viewModel.transcribeCaptions()
                    showCaptionsPreviewBottomSheet()
                } else if (!isTextEffectAndCaptionsFeatureSupported()) {
                    (requireActivity() as? OnObjectEffectEditorActionHandler)
                        ?.handleAddObjectEffect(effectType.kotlin, null)
                }
            }
        }
    }

    private fun isTextEffectAndCaptionsFeatureSupported(): Boolean {
        return effectType.kotlin == ObjectEffect.TextEffect::class && viewModel.supportsCaptionsProcessing
    }

    private fun showCaptionsPreviewBottomSheet() {
        CaptionsBottomSheet.newInstance(peekHeight = calculatePeekHeightOfCaptionBottomSheet(), maxHeight = calculateMaxHeightOfCaptionBottomSheet())
            .show(requireActivity().supportFragmentManager, "CaptionsBottomSheet")
    }

    /**
     * Peek height is the window height minus the playback view's top, plus the playback view's
     * height. Example: a 2000 px display with the playback view top at 1500 and 120 px tall gives
     * 500 + 120 = 620.
     */
    private fun calculatePeekHeightOfCaptionBottomSheet(): Int {
        val parentCoords = IntArray(2)
        binding.playbackView.getLocationInWindow(parentCoords)
        val start = parentCoords[1]
        val bottomSidePlaybackViewTopOfScreen = Resources.getSystem().displayMetrics.heightPixels - start
        val bottomSizePlayBackView = binding.playbackView.height
        return bottomSidePlaybackViewTopOfScreen + bottomSizePlayBackView
    }

    /**
     * Max height is the timeline parent's bottom edge minus the surface view's top, both in window
     * coordinates. Example: a timeline parent at y=1200 and 400 px tall, with the surface at
     * y=100, gives 1600 - 100 = 1500.
     */
    private fun calculateMaxHeightOfCaptionBottomSheet(): Int {

        val parentCoordsTimeline = IntArray(2)
        binding.timelineEffectEditorVideoTimelineParentView.getLocationInWindow(parentCoordsTimeline)
        val topSideTimelineView = parentCoordsTimeline[1]
        val topLineTimelineParentView = topSideTimelineView + binding.timelineEffectEditorVideoTimelineParentView.height


        val parentCoordsPlayerSurfaceView = IntArray(2)
        binding.timelineEffectEditorSurfaceView.getLocationInWindow(parentCoordsPlayerSurfaceView)
        val bottomSideTimelineView = parentCoordsPlayerSurfaceView[1]

        return topLineTimelineParentView - bottomSideTimelineView
    }

    /**
     * Text effects can always be edited and deleted. Style is added only for non-caption text when
     * text styles are enabled. Stickers can only be deleted.
     */
    private fun getAvailableActionsForEffect(effect: ObjectEffect?): List<ObjectEffectTimelineEditorAction> = when (effect) {
        is ObjectEffect.TextEffect -> {
            buildList {
                add(ObjectEffectTimelineEditorAction.Edit())
                add(ObjectEffectTimelineEditorAction.Delete())
                if (!effect.isCaptionEffect() && viewModel.editorConfig.supportsTextStyles) {
                    add(ObjectEffectTimelineEditorAction.Style())
                }
            }
        }
        is ObjectEffect.StickerEffect -> {
            listOf(ObjectEffectTimelineEditorAction.Delete())
        }
        else -> emptyList()
    }

    private fun showEffectError(error: EffectError) {
        val message = when (error) {
            is EffectError.NoSpaceError -> getString(R.string.error_no_space)
            is EffectError.InvalidDurationError -> getString(
                R.string.error_invalid_duration_object_effect,
                viewModel.objectEditorConfig.objectEffectMinDurationMs.toFloat() / 1000
            )
            else -> ""
        }
        binding.effectEditorParentView.showSnackbar(message)
    }

    private fun showBoard(show: Boolean) {
        // The board uses INVISIBLE rather than GONE, so its size stays as measured.
        binding.timelineEffectEditorBoardView.isInvisible = !show
    }

    private fun closeObjectEditor() {
        parentFragmentManager.popBackStack()
    }

    private fun showExitConfirmationDialog() {
        viewModel.confirmationDialogProvider.show(
            WeakReference(requireContext()),
            childFragmentManager,
            EditorAlertType.RESET_EFFECTS,
            doOnPositive = {
                viewModel.discardChanges { closeObjectEditor() }
            })
    }

    override fun deleteAllCaptions() {
        viewModel.deleteAllCaptions()
    }

    override fun deleteSelectedCaption() {
        viewModel.deleteSelectedCaption()
    }

    companion object {
        const val TAG = "ObjEffEditorFragment"

        const val EXTRA_VIDEO_RANGES = "EXTRA_VIDEO_RANGES"
        const val EXTRA_EFFECT_UUID = "EXTRA_EFFECT_UUID"
        const val EXTRA_EFFECT_TYPE = "EXTRA_EFFECT_TYPE"
        const val EXTRA_IS_CAPTIONS = "EXTRA_IS_CAPTIONS"

        /**
         * The effect type is stored as a Java Class because a KClass cannot be put in a Bundle. It
         * is read back as a Class and converted with .kotlin.
         */
        @JvmStatic
        fun newInstance(videoRanges: VideoRangeList, effect: ObjectEffect?, effectType: KClass<out ObjectEffect>, isCaptions: Boolean) =
            ObjectEffectEditorFragment().apply {
                arguments = bundleOf(
                    EXTRA_VIDEO_RANGES to videoRanges,
                    EXTRA_EFFECT_UUID to effect?.uuid,
                    EXTRA_EFFECT_TYPE to effectType.java,
                    EXTRA_IS_CAPTIONS to isCaptions
                )
            }
    }
}
