/*
 * Hosts the multi-clip video editor screen: it wires the timeline, effects board, action lists,
 * popups and bottom sheets to VideoEditorV2ViewModel and turns user actions into view-model calls.
 * Results come back through the LiveData observers and flows registered in observeData, which
 * update the timeline, board, adapters and presenter. onViewCreated creates the presenter and
 * views before viewModel.onCreate and the observers; onDestroyView drops them, clears any pending
 * audio request and records that a session exists so a recreated view can report it. Bottom sheets
 * are child fragments found by tag, and their visibility gates timeline and board taps.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.PopupWindow

import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import by.kirich1409.viewbindingdelegate.viewBinding

import com.fenriro.sdk.core.data.OnGalleryResultHandler
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.domain.AlertType
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getDescription
import com.fenriro.sdk.core.ext.getSystemStatusBarHeight
import com.fenriro.sdk.core.ui.ActionItemAdapter
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.GalleryPermissionRequestConsumer
import com.fenriro.sdk.core.ui.OnAudioBrowserContentCloseHandler
import com.fenriro.sdk.core.ui.OnMusicTrackHandler
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.permissionsAllMediaStorage
import com.fenriro.sdk.core.ui.ext.permissionsGranted
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.core.ui.ext.updateMargin
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.debugPrettyForm
import com.fenriro.sdk.ve.effects.CheckableEffectsBundle
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.EditorNextAction
import com.fenriro.sdk.veui.data.ThumbParams
import com.fenriro.sdk.veui.data.TimelineMode
import com.fenriro.sdk.veui.data.captions.CaptionProcessingValidationType
import com.fenriro.sdk.veui.data.transitions.EmptyTransitionEffectProvider
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.databinding.FragmentEditorV2Binding
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_TRANSITION
import com.fenriro.sdk.veui.domain.EditorAlertType
import com.fenriro.sdk.veui.domain.EditorArgsV2
import com.fenriro.sdk.veui.domain.EditorV2EffectsContent
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.domain.effects.AddAudioButtonEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ext.asObjectEffectsSet
import com.fenriro.sdk.veui.ext.debugPretty
import com.fenriro.sdk.veui.ui.EditEffectAction
import com.fenriro.sdk.veui.ui.OnObjectEffectEditorActionHandler
import com.fenriro.sdk.veui.ui.OnStickerEffectChangeHandler
import com.fenriro.sdk.veui.ui.captions.CaptionsDeleteDialog
import com.fenriro.sdk.veui.ui.editing.CaptionAction
import com.fenriro.sdk.veui.ui.editing.EffectType
import com.fenriro.sdk.veui.ui.editing.EffectTypeAdapter
import com.fenriro.sdk.veui.ui.editing.MusicAction
import com.fenriro.sdk.veui.ui.editing.StickerEffectAction
import com.fenriro.sdk.veui.ui.editing.TrimmerAction
import com.fenriro.sdk.veui.ui.editing.createBasePopupWindow
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import com.fenriro.sdk.veui.ui.music.EditVolumeCallback
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerFragment
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineAction

import java.lang.ref.WeakReference

import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

const val LOG_TAG_EDITOR_V2 = "VEV2"


/**
 * Implements the sheet, picker and host callback interfaces so child sheets and host components
 * can report back; most of those callbacks forward straight to the view model, while the fragment
 * decides which sheet or popup to show and when.
 */
internal class VideoEditorV2Fragment :
    BaseEditorV2Fragment(R.layout.fragment_editor_v2),
    OnStickerEffectChangeHandler,
    GalleryPermissionRequestConsumer,
    OnMusicTrackHandler,
    OnAudioBrowserContentCloseHandler,
    VideoCaptionsV2BottomSheet.CaptionsBottomSheetCallback,
    CaptionsDeleteDialog.Callback,
    EditVolumeCallback,
    VideoDragDropV2BottomSheet.Callback {
    /**
     * Resolved lazily through Koin and held in the fragment's ViewModelStore, so it outlives a
     * destroyed and recreated view; state that must survive that, such as the session, lives there
     * rather than in fields here.
     */
    private val viewModel: VideoEditorV2ViewModel by viewModel()
    /**
     * Bound from the current fragment view by the delegate; only valid between onViewCreated and
     * onDestroyView, the same window every observer here is tied to through viewLifecycleOwner.
     */
    internal val binding: FragmentEditorV2Binding by viewBinding(FragmentEditorV2Binding::bind)

    /**
     * Host callbacks found by tryOnAttach in the parent fragment or the host context; any of them
     * stays null when neither implements the interface, so every use is a safe call. All three are
     * cleared in onDetach.
     */
    private var actionCallback: EditorFragment.OnActionCallback? = null
    private var trimmerActionCallback: VideoTrimmerFragment.ActionCallback? = null
    private var galleryResultHandler: OnGalleryResultHandler? = null

    /**
     * The one options popup currently shown, whether audio, text or pixelation. While it is
     * showing, effect type taps do nothing, and each popup's dismiss listener clears the checked
     * effect type.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Non-null only while the drafts popup is up; its dismiss listener resets it, and the back
     * handler checks it so repeated back presses do not stack a second popup.
     */
    private var draftsOptionPopup: PopupWindow? = null

    /**
     * Set by openStickerPicker and passed to the view model when the picker reports a sticker,
     * selecting replacement over addition. It keeps its value until the next openStickerPicker
     * call.
     */
    private var requestReplaceSticker = false
    /**
     * Result of the last audio track request. While it is non-null, Next clicks are ignored; it is
     * cleared when a track arrives, when the audio browser closes and in onDestroyView.
     */
    private var audioContentRequestResult: ContentFeatureProvider.Result<TrackData>? = null

    /**
     * Renders view states on the binding. Created in onViewCreated and set to null in
     * onDestroyView, so every call is a safe call that becomes a no-op once the view is gone.
     */
    private var presenter: VideoEditorV2Presenter? = null

    /**
     * Back has three outcomes: without changes the editor closes at once; with changes in drafts
     * mode a popup offers two choices that both end in handleDraft and close; other changes need a
     * RESET_ALL confirmation and close only on the positive answer.
     */
    override fun provideBackPressedCallback(): OnBackPressedCallback = object : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            val changed = viewModel.containsChanges()
            SdkLogger.debug(TAG, "handleOnBackPressed changed = $changed")
            if (changed) {
                if (viewModel.isDraftsMode) {
                    draftsOptionPopup?.let {
                        // A back press while the drafts popup is already visible does nothing
                        // instead of opening another one.
                        if (it.isShowing) {
                            return
                        }
                    }

                    // Shared by both popup actions: the first passes false and the second true to
                    // handleDraft, and either way the editor then closes.
                    val callback = { saveDraft: Boolean ->
                        viewModel.handleDraft(saveDraft)
                        close()
                    }
                    // The popup is anchored to the back button; clearing the field on dismiss lets
                    // a later back press show it again.
                    draftsOptionPopup = viewModel.backDialogProvider.show(
                        requireView(),
                        binding.topContainer.backButton,
                        { callback(false) },
                        { callback(true) }
                    ).also { popup ->
                        popup.setOnDismissListener { draftsOptionPopup = null }
                    }
                    return
                }

                showConfirmationDialogInternal(
                    alertType = EditorAlertType.RESET_ALL,
                    positiveBlock = { close() }
                )
                return
            }

            close()
        }

        // Releases the player on the surface first, then disables this callback so the activity's
        // onBackPressed falls through to the next enabled handler instead of re-entering this one
        // in a loop.
        private fun close() {
            SdkLogger.debug(TAG, "Close")
            viewModel.release(binding.videoSurfaceView.holder, true)
            isEnabled = false
            activity?.onBackPressed()
        }
    }

    /**
     * Supplies just the editing parent view to the base class's inset handling.
     */
    override val viewsToApplyInsets: Sequence<View>
        get() = sequenceOf(binding.videoEditingParentView)

    override fun getScreenOpenAnalyticsName(): String? = "editor_v2"

    override fun provideRootView(): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.debug(TAG, "onViewCreated")
        // Created before initViews and observeData so that state delivered to the observers is
        // rendered instead of being dropped by the presenter's safe calls.
        presenter = VideoEditorV2Presenter(binding)
        initViews()
        // useLastSavedSession is true when an earlier onDestroyView stored the flag, telling the
        // view model that a session already existed for this fragment; the surface holder and a
        // screen-open analytics event are handed over with it.
        viewModel.onCreate(
            weakFragment = WeakReference(this),
            initialSession = args.session,
            useLastSavedSession = useLastSavedSession,
            surfaceHolder = binding.videoSurfaceView.holder,
            event = buildScreenOpenAnalyticsEvent()
        )
        observeData()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each lookup is independent: a parent fragment that implements only some of these
        // interfaces leaves the others to be found on the context, and any still missing stays
        // null and is logged.
        actionCallback = tryOnAttach(parentFragment, this.context)
        galleryResultHandler = tryOnAttach(parentFragment, this.context)
        trimmerActionCallback = tryOnAttach(parentFragment, this.context)
    }

    override fun onResume() {
        SdkLogger.debug(TAG, "onResume")
        super.onResume()
        // Restores focus to the text editor when the user left the screen while editing text.
        if (viewModel.viewStateValue is VideoEditorV2ViewModel.ViewState.EditText) {
            presenter?.focusOnEditText()
        }
    }

    override fun onPause() {
        SdkLogger.debug(TAG, "onPause")
        super.onPause()
        // Playback is paused whenever the fragment leaves the foreground and is not resumed in
        // onResume.
        viewModel.pauseVideo()
    }

    override fun onDestroyView() {
        SdkLogger.debug(TAG, "onDestroyView")

        // A request left over from this view would otherwise keep blocking Next clicks on the
        // recreated view.
        audioContentRequestResult = null

        // Records in the arguments that a session exists, so useLastSavedSession returns true the
        // next time this fragment creates its view and onCreate receives that flag.
        if (viewModel.getSession() != null) {
            SdkLogger.debug(TAG, "Update session state")
            arguments?.putBoolean(EXTRA_USE_LAST_SAVED_SESSION, true)
        }

        // Removes the keyboard-height layout listener before the view goes away.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(
            globalLayoutListener
        )

        super.onDestroyView()

        // Processing is stopped after the view is destroyed, and the popup and presenter
        // references are dropped so they do not outlive it.
        viewModel.stopProcessing()
        popupWindow = null
        presenter = null
    }

    override fun onDetach() {
        super.onDetach()
        SdkLogger.debug(TAG, "onDetach")
        // Dropping the host callbacks means a detached fragment cannot trigger navigation or
        // gallery requests.
        actionCallback = null
        galleryResultHandler = null
        trimmerActionCallback = null
    }

    /**
     * Volume sheet events go to the view model unchanged: live changes, the final apply with its
     * start and end values, and discard with the value to restore.
     */
    override fun onVolumeChanged(value: Int, video: Boolean) {
        viewModel.handleVolume(value, video)
    }

    override fun onVolumeApply(
        video: Boolean,
        initialVolume: Int,
        resultVolume: Int
    ) {
        viewModel.applyVolumeChanges(video, initialVolume, resultVolume)
    }

    override fun onVolumeDiscard(initialVolume: Int?, video: Boolean) {
        viewModel.discardVolume(initialVolume, video)
    }

    override fun onEditVolumeChangeInProgress(isInProgress: Boolean) {
    }

    override fun onBottomSheetCanceled() {
    }

    /**
     * Each drag-and-drop move is applied to the view model as it happens; handleApplySwapVideo
     * later receives whether the sheet confirmed the new order.
     */
    override fun onVideoDragDropMoved(oldIndex: Int, newIndex: Int) {
        viewModel.swapVideo(oldIndex, newIndex)
    }

    override fun onApplyVideoDragDrop(apply: Boolean) {
        viewModel.handleApplySwapVideo(apply)
    }

    override fun onVideoDragDropSelectionChanged(index: Int, selected: Boolean) {
        viewModel.handleVideoDragDropSelectionChanged(index, selected)
    }

    /**
     * Receives clips picked in the gallery; an empty list adds nothing, but the trimmer callback
     * is told it is ready either way.
     */
    fun addFromGallery(ranges: List<VideoRecordRange>) {
        SdkLogger.debug(TAG, "Add media from gallery, count = ${ranges.size}")
        if (ranges.isNotEmpty()) {
            viewModel.addVideoRanges(ranges)
        }
        trimmerActionCallback?.onTrimmerReady()
    }

    /**
     * Opens the gallery only after a grant; a denial is ignored.
     */
    override fun onGalleryPermissionsGranted(granted: Boolean) {
        if (granted) {
            openGallery()
        }
    }

    override fun onStickerEffectAdded(params: StickerEffectCreationParams) {
        viewModel.handleStickerEffect(params, requestReplaceSticker)
    }

    override fun handleAudioBrowserContentClose() {
        SdkLogger.debug(TAG, "handleMusicContentClose")
        audioContentRequestResult = null
    }

    /**
     * Validates a picked track by its local URI; a rejected track shows its description as a
     * snackbar when there is one, an accepted track is added. In every case, a null track
     * included, the pending request is cleared and the replace state reset, which lets Next work
     * again.
     */
    override fun handleMusicTrack(trackData: TrackData?) {
        SdkLogger.debugInternal(TAG, "handleMusicTrack = $trackData")
        if (trackData != null) {
            val result = viewModel.trackDataValidator.validateByUri(trackData.localUri, 500L)

            if (result != TrackDataValidationResult.ACCEPTABLE) {
                result.getDescription(requireContext())?.let {
                    showSnackbar(binding.root, it)
                }
            } else {
                viewModel.handleTrack(trackData)
            }
        }
        audioContentRequestResult = null
        viewModel.resetTrackReplaceState()
    }

    /**
     * Closing caption generation hides the captions preview and returns to the default view state,
     * while applying moves on to caption editing.
     */
    override fun onCloseCaptionsGeneration() {
        presenter?.invalidateStateOnCaptionsPreviewVisible(false)
        viewModel.resetViewState()
    }

    override fun onApplyCaptions() {
        presenter?.invalidateStateOnCaptionsPreviewVisible(false)
        viewModel.onEditCaptions()
    }

    override fun deleteSelectedCaption() {
        viewModel.deleteSelectedCaption()
    }

    override fun deleteAllCaptions() {
        viewModel.deleteAllCaptions()
    }

    /**
     * The provider either returns picked URIs at once or asks for a UI intent whose result arrives
     * later in the lambda; both paths hand the URIs to the gallery handler in ADD_TO_VIDEO_EDITING
     * mode, with an empty list for null content.
     */
    private fun openGallery() {
        SdkLogger.debug(TAG, "openGallery")

        when (val result = viewModel.mediaContentProvider.requestContent(
            requireContext(),
            viewModel.createMediaRequestContentBundle()
        )) {
            is ContentFeatureProvider.Result.Content -> {
                galleryResultHandler?.handleGalleryResult(
                    mode = OpenGalleryMode.ADD_TO_VIDEO_EDITING,
                    uris = result.content ?: emptyList(),
                    bundle = Bundle.EMPTY
                )
            }

            is ContentFeatureProvider.Result.RequestUi -> {
                viewModel.mediaContentProvider.handleResult(WeakReference(this), result.intent) {
                    galleryResultHandler?.handleGalleryResult(
                        mode = OpenGalleryMode.ADD_TO_VIDEO_EDITING,
                        uris = it ?: emptyList(),
                        bundle = Bundle.EMPTY
                    )
                }
            }

            else -> {
                SdkLogger.debug(TAG, "Cannot open gallery: FeatureProvider result is NULL")
            }
        }
    }

    /**
     * The picker is opened through the activity, which must implement
     * OnObjectEffectEditorActionHandler; otherwise nothing opens, though requestReplaceSticker is
     * still updated. The chosen sticker comes back through onStickerEffectAdded.
     */
    private fun openStickerPicker(replace: Boolean = false) {
        requestReplaceSticker = replace
        (requireActivity() as? OnObjectEffectEditorActionHandler)?.handleAddObjectEffect(
            type = ObjectEffect.StickerEffect::class,
            effect = null
        )
    }

    /**
     * Playback is paused first. With an audio browser, a two-item popup offers a browser track or
     * voice-over; without one, voice recording is prepared directly.
     */
    private fun showAudioMenu() {
        viewModel.pauseVideo()
        if (viewModel.supportsAudioBrowser()) {
            popupWindow = createBasePopupWindow(
                    resources = resources,
                    inflater = requireActivity().layoutInflater,
                    firstTextRes = R.string.music_add_audio,
                    firstIconRes = R.drawable.ic_v2_add_audio,
                    secondTextRes = R.string.voiceover,
                    secondIconRes = R.drawable.ic_voiceover_v2,
                    firstCallback = {
                        requestAudioTrack()
                    },
                    secondCallback = {
                        viewModel.prepareVoiceRecord()
                    })
            popupWindow?.showAsDropDown(binding.effectsRecyclerView)
            // Dismissing the popup, by a choice or by a tap outside, clears the checked effect
            // type in the view model.
            popupWindow?.setOnDismissListener {
                viewModel.handleCheckableEffectType(null)
            }
        } else {
            viewModel.prepareVoiceRecord()
        }
    }

    /**
     * Stores the result before branching so handleNextClick sees the pending request. A RequestUi
     * result launches the browser, and the picked track comes back through handleMusicTrack;
     * replaceCurrent travels in the request extras.
     */
    private fun requestAudioTrack(replaceCurrent: Boolean = false) {
        audioContentRequestResult = viewModel.musicTrackProvider.requestContent(
            context = requireContext(),
            extras = viewModel.createRequestTrackBundle(replaceCurrent)
        )

        when (val result = audioContentRequestResult) {
            is ContentFeatureProvider.Result.Content -> Unit

            is ContentFeatureProvider.Result.RequestUi -> {
                viewModel.musicTrackProvider.handleResult(
                    hostComponent = WeakReference(this),
                    intent = result.intent
                ) {
                    handleMusicTrack(it)
                }

            }

            null -> {
                SdkLogger.warning(TAG, "Unhandled state - null")
            }
        }
    }

    /**
     * The tag lookup guard keeps repeated taps from stacking a second volume sheet.
     */
    private fun showVolumeBottomSheet(video: Boolean) {
        if (isEditVolumeBottomSheetVisible) {
            SdkLogger.debug(TAG, "Volume bottom sheet is already visible")
            return
        }

        // Puts the views into replace-effect mode while the sheet is up; the dismiss listener
        // switches them back.
        presenter?.invalidateViewsInReplaceEffectState(true)

        val volumeParams = viewModel.prepareEditVolume(video)

        SdkLogger.debug(
            TAG,
            "Show volume bottom sheet: video = $video, volumeParams = $volumeParams"
        )
        // showNow commits the transaction synchronously, so the dialog exists right after it and
        // the dismiss listener can be attached. Touches outside the sheet go to
        // handleOutsideMotionEvent so the play button stays usable.
        EditVolumeV2BottomSheet.newInstance(getBottomSheetMaxHeight(), video, volumeParams).also { ui ->
            ui.dispatchEventConsumer = ::handleOutsideMotionEvent
            ui.showNow(childFragmentManager, TAG_VOLUME)
            ui.dialog?.let { dialog ->
                dialog.setOnDismissListener { dlg ->
                    dlg.dismiss()
                    presenter?.invalidateViewsInReplaceEffectState(false)
                    presenter?.animateSurface(false)
                    viewModel.onCloseEditVolume(video)
                    // Only the audio variant re-enables gallery sources on the timeline when the
                    // sheet closes.
                    if (video.not()) {
                        binding.editorTimelineView.allowGallerySources(true)
                    }
                }
            }
        }
    }

    /**
     * Prepares the chosen clip, shows the sheet, then starts observing the thumbnail data that
     * videoDragDropThumbsObserver pushes into the sheet. The observer is one fixed instance, so
     * removeObserver on dismiss removes this same registration; observing with viewLifecycleOwner
     * also ends it when the view is destroyed.
     */
    private fun showVideoDragDropBottomSheet(range: VideoRecordRange) {
        if (isVideoDragDropBottomSheetVisible) {
            SdkLogger.debug(TAG, "Video drag drop bottom sheet is already visible")
            return
        }
        viewModel.prepareForVideoDragDrop(range)
        presenter?.handlePreBottomSheetState()
        SdkLogger.debug(TAG, "Show video drag drop bottom sheet")
        VideoDragDropV2BottomSheet
            .newInstance(getBottomSheetMaxHeight())
            .also { ui ->
                ui.showNow(childFragmentManager, TAG_VIDEO_DRAG_DROP)
                ui.dialog?.let { dialog ->
                    dialog.setOnDismissListener { dlg ->
                        dlg.dismiss()
                        presenter?.handlePostBottomSheetState()
                        presenter?.animateSurface(false)
                        binding.editorTimelineView.allowGallerySources(true)
                        viewModel.dragDropVideoData.removeObserver(videoDragDropThumbsObserver)
                    }
                }
            }

        viewModel.dragDropVideoData.observe(viewLifecycleOwner, videoDragDropThumbsObserver)
    }

    /**
     * Supported speed effects are set after showNow so the sheet already exists; Done plays the
     * chosen effect with no initial effect to compare against.
     */
    private fun showSpeedBottomSheet() {
        SpeedV2BottomSheet.newInstance(getBottomSheetMaxHeight()).also { ui ->
            ui.dispatchEventConsumer = ::handleOutsideMotionEvent
            ui.showNow(childFragmentManager, TAG_SPEED)
            ui.setSupportedEffects(viewModel.provideTimeEffects())
            ui.setDoneCallback { effect ->
                viewModel.playEffectInternal(effect, null)
            }
        }
    }

    // Forwards a touch released over the play button while a bottom sheet is shown
    internal fun handleOutsideMotionEvent(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_UP) {
            // Only a release inside the play button's bounds counts; the event is dispatched to
            // the button and playback is toggled directly.
            if (presenter?.checkTouchOnView(event, binding.playButton) == true) {
                binding.playButton.dispatchTouchEvent(event)
                viewModel.togglePlay()
            }
        }
    }

    /**
     * Every tap first records the tapped type as checked; the type's action then runs only in the
     * default view state with no popup open, otherwise the tap just changes the checked type.
     */
    private val effectTypesAdapter =
        EffectTypeAdapter { v, type ->
            viewModel.handleCheckableEffectType(type)
            val popupWindowShown = popupWindow?.isShowing == true
            SdkLogger.debug(TAG, "Click on effect type = ${type}, popup hidden = ${!popupWindowShown}")
            if (viewModel.isViewStateDefault() && !popupWindowShown) {
                when (type) {
                    EffectType.STICKERS -> {
                        handleApplyFeature(type) {
                            viewModel.handleEffectType(type)
                            openStickerPicker()
                        }
                    }

                    // With closed captions supported, TEXT opens a popup choosing plain text or
                    // captions; otherwise it opens the text editor directly after the canAddEffect
                    // check.
                    EffectType.TEXT -> {
                        if (viewModel.supportsClosedCaptions()) {
                            showTextPopUpDialog(v)
                        } else {
                            handleApplyFeature(type) {
                                viewModel.openTextEffectEditor()
                            }
                        }
                    }

                    EffectType.MUSIC -> {
                        handleApplyFeature(type) {
                            viewModel.handleEffectType(type)
                            showAudioMenu()
                        }
                    }

                    EffectType.PIXELATION -> {
                        handleApplyFeature(type) {
                            showPixelationPopUpDialog(v)
                        }
                    }

                    // These types skip the canAddEffect check and only ask the view model to load
                    // effects; the effects sheet is opened from the checkableListEffectData
                    // observer, not here.
                    EffectType.VISUAL, EffectType.MASKS, EffectType.COLORS -> {
                        viewModel.loadCheckableEffects(type)
                    }

                    else -> {
                        viewModel.handleEffectType(type)
                    }
                }
            }
        }

    /**
     * Board gestures: the start of a drag and its end with new coordinates go to the view model,
     * while per-move updates and deletes are ignored.
     */
    private val boardActionsCallback = object : BoardView.OnActionCallback {

        override fun onDelete(effect: ObjectEffect) {}

        override fun onStartAction(effect: ObjectEffect) {
            viewModel.startObjectEffectInteraction(effect)
        }

        override fun onEndAction(
            effect: ObjectEffect,
            coordinatesParams: ObjectEffectCoordinatesParams
        ) {
            viewModel.updateObjectEffectCoordinates(effect, coordinatesParams)
        }

        override fun onMove(
            effect: ObjectEffect,
            coordinatesParams: ObjectEffectCoordinatesParams,
            inDeleteArea: Boolean
        ) = Unit

        // Taps on the board are ignored while any of the effects, volume, captions or
        // drag-and-drop sheets is visible.
        override fun onClick(effect: ObjectEffect?) {
            if (!isCheckableEffectsBottomSheetVisible &&
                !isEditVolumeBottomSheetVisible &&
                !isCaptionsBottomSheetVisible &&
                !isVideoDragDropBottomSheetVisible) {
                viewModel.handleBoardActionEffect(effect)
            }
        }

        // Read on each access, so the board always sees the view model's current preferred size.
        override val videoSize: Size
            get() = viewModel.preferredVideoSize
    }

    /**
     * Every action is reported to the view model first. Add goes through the canAddEffect check,
     * while Replace skips it and opens the picker in replace mode.
     */
    private val stickersActionAdapter =
        ActionItemAdapter { action ->
            viewModel.handleEffectAction(action)
            when (action) {
                is StickerEffectAction.Add -> {
                    handleApplyFeature(EffectType.STICKERS) {
                        openStickerPicker()
                    }
                }

                is StickerEffectAction.Replace -> {
                    openStickerPicker(replace = true)
                }
            }
        }

    private val pixelationActionAdapter =
        ActionItemAdapter { action ->
            viewModel.handleEffectAction(action)
        }

    /**
     * Add and replace actions reload the matching effect list and pass the action along with it;
     * all three delete actions remove the selected effect instead.
     */
    private val effectTypesActionsAdapter =
        ActionItemAdapter { action ->
            viewModel.handleEffectAction(action)
            when (action) {
                is EditEffectAction.AddColor -> {
                    viewModel.loadCheckableEffects(EffectType.COLORS, action)
                }

                is EditEffectAction.ReplaceColor -> {
                    viewModel.loadCheckableEffects(EffectType.COLORS, action)
                }

                is EditEffectAction.DeleteColor -> {
                    viewModel.deleteSelectedEffect(true)
                }

                is EditEffectAction.AddVisual -> {
                    viewModel.loadCheckableEffects(EffectType.VISUAL, action)
                }

                is EditEffectAction.ReplaceVisual -> {
                    viewModel.loadCheckableEffects(EffectType.VISUAL, action)
                }

                is EditEffectAction.DeleteVisual -> {
                    viewModel.deleteSelectedEffect(true)
                }

                is EditEffectAction.AddMask -> {
                    viewModel.loadCheckableEffects(EffectType.MASKS, action)
                }

                is EditEffectAction.ReplaceMask -> {
                    viewModel.loadCheckableEffects(EffectType.MASKS, action)
                }

                is EditEffectAction.DeleteMask -> {
                    viewModel.deleteSelectedEffect(true)
                }
            }
        }

    /**
     * Add may first ask to replace existing captions, Edit reopens the captions sheet, and Delete
     * shows a dialog whose choices come back through deleteSelectedCaption or deleteAllCaptions.
     */
    private val captionActionsAdapter =
        ActionItemAdapter { action ->
            viewModel.handleEffectAction(action)
            when (action) {
                is CaptionAction.Add -> {
                    requestAddCaptions()
                }

                is CaptionAction.Edit -> {
                    showCaptionsBottomSheet()
                }

                is CaptionAction.Delete -> {
                    CaptionsDeleteDialog().show(childFragmentManager, TAG_CAPTION_DELETE)
                }
            }
        }

    private val textActionAdapter =
        ActionItemAdapter { action ->
            viewModel.handleEffectAction(action)
        }

    private val textColorAdapter =
        EditorV2TextColorAdapter { textColor ->
            viewModel.setTextColor(textColor)
        }

    private val textTypefaceAdapter =
        EditorV2TextTypefaceAdapter { textTypeface ->
            viewModel.setTextTypeface(textTypeface)
        }

    /**
     * EditVolume edits the audio volume when the current view state is EditAudio and the video
     * volume otherwise. Crop proceeds only when the view model returns crop parameters, passing
     * both parts of the pair to the host.
     */
    private val trimmerActionAdapter =
        ActionItemAdapter { action ->
            viewModel.handleEffectAction(action)
            when (action) {
                is TrimmerAction.EditVolume -> {
                    showVolumeBottomSheet(video = viewModel.viewStateValue !is VideoEditorV2ViewModel.ViewState.EditAudio)
                }

                is TrimmerAction.Crop -> {
                    viewModel.getCropRequestParams()?.let { params ->
                        actionCallback?.onOpenCropVideo(params.first, params.second)
                    }
                }

                is TrimmerAction.Speed -> {
                    showSpeedBottomSheet()
                }
            }
        }

    /**
     * Adjust opens the host's track adjuster with true as the second argument, while an EditAudio
     * view state with adjustEffect set opens it with false.
     */
    private val audioActionAdapter =
        ActionItemAdapter { action ->
            viewModel.handleEffectAction(action)
            when (action) {
                is MusicAction.Add -> {
                    handleApplyFeature(EffectType.MUSIC) {
                        requestAudioTrack()
                    }
                }

                is MusicAction.Adjust -> {
                    val effect = viewModel.requestAdjustTrack()
                    if (effect == null) {
                        SdkLogger.warning(TAG, "Could not find adjusted track")
                    } else {
                        actionCallback?.onOpenAdjustTrack(effect.uuid, true)
                    }
                }

                is MusicAction.EditVolume -> {
                    showVolumeBottomSheet(video = false)
                }

                is MusicAction.Replace -> {
                    requestAudioTrack(replaceCurrent = true)
                }
            }
        }

    /**
     * Voice-over handles only the volume action here; any other action is just reported to the
     * view model.
     */
    private val voiceActionAdapter =
        ActionItemAdapter { action ->
            viewModel.handleEffectAction(action)
            when (action) {
                is MusicAction.EditVolume -> {
                    showVolumeBottomSheet(video = false)
                }
            }
        }

    /**
     * Color and typeface toggles hide the matching list with isInvisible, which keeps its layout
     * space; alignment and fill changes go to the view model.
     */
    private val editorTextActionsViewCallback = object : EditorV2TextActionsView.Callback {
        override fun onColorSelectionChanged(isSelected: Boolean) {
            binding.textColorsRecyclerView.isInvisible = isSelected.not()
        }

        override fun onTypefaceSelectionChanged(isSelected: Boolean) {
            binding.textTypefacesRecyclerView.isInvisible = isSelected.not()
        }

        override fun onAlignmentChanged(currentTextAlignment: TextOnVideoAlignment) {
            viewModel.setTextAlign(currentTextAlignment)
        }

        override fun onFillTypeChanged(isFillBackground: Boolean) {
            viewModel.setTextFillBackground(isFillBackground)
        }
    }

    /**
     * Injected from Koin under a fixed qualifier and created on first access in initViews.
     */
    private val timelineViewProvider by inject<TimelineViewProvider>(
        qualifier = named("videoEditingEffectTimelineViewProvider"),
        mode = LazyThreadSafetyMode.SYNCHRONIZED
    )

    /**
     * The timeline has no zoom, shows time pointers and keeps effects at 500 ms or longer. The
     * other limits are getters, so each read asks the view model for the current maximum effect
     * duration, total timeline duration and the configured minimum clip duration.
     */
    private val timelineCallback = object :
        TimelineContainerV2View.ActionCallback {
        override val supportsScale = false
        override val supportsTimePointers = true
        override val minEffectDurationMs = 500L
        override val maxEffectDurationMs
            get() = viewModel.getMaxSelectedEffectDurationMs()
        override val videoTimelineDurationMs
            get() = viewModel.getVideoTimelineDurationMs()
        override val minRangeDurationMs
            get() = viewModel.editorConfig.trimmerMinSourceVideoDurationMs

        override fun getFormattedDuration(durationMs: Long): String {
            return viewModel.timelineDurationFormatter.format(durationMs)
        }

        // Acts only when canAddNewSources is true, with null counting as false. Without media
        // permissions the host is asked to request them, and onGalleryPermissionsGranted opens the
        // gallery if they are granted.
        override fun onAddVideoClicked() {
            if (viewModel.canAddNewSources.value == true) {
                viewModel.pauseVideo()
                if (requireActivity().permissionsGranted(permissionsAllMediaStorage)) {
                    openGallery()
                } else {
                    trimmerActionCallback?.onGalleryPermissionsRequest()
                }
            }
        }

        override fun onLoadThumbs(thumbParams: ThumbParams) {
            viewModel.setTimelineThumbParams(thumbParams)
        }

        override fun onTimelineDurationPrepared(durationMs: Long) {
            viewModel.setTimelineDuration(durationMs)
        }

        // Only the timestamp and pause flag reach the view model; whether the change came from the
        // user is not used.
        override fun onPositionChanged(timestampMs: Long, pause: Boolean, fromUser: Boolean) {
            viewModel.setTimelinePosition(timestampMs, pause)
        }

        override fun onVideoRangeChanged(range: VideoRecordRange) {
            viewModel.updateVideo(range)
        }

        override fun onVideoRangeLongClicked(range: VideoRecordRange) {
            SdkLogger.debugInternal(TAG, "onVideoRangeLongClicked = ${range.debugPrettyForm()}")
            showVideoDragDropBottomSheet(range)
        }

        // Clip selection is ignored while the volume, effects or drag-and-drop sheet is visible; a
        // null range is passed on as it is.
        override fun onVideoRangeClicked(range: VideoRecordRange?) {
            if (!isEditVolumeBottomSheetVisible &&
                !isCheckableEffectsBottomSheetVisible &&
                !isVideoDragDropBottomSheetVisible) {
                viewModel.handleVideoTimelineSelection(range)
            }
        }

        override fun onTransitionClicked(transitionData: TransitionData) {
            viewModel.loadCheckableEffects(EffectType.TRANSITIONS, transitionData = transitionData)
        }

        override fun onActionStarted(action: TimelineAction, effect: TimedEffect?) {
            viewModel.onTimelineActionStarted(effect)
        }

        override fun onEffectChanged(effect: TimedEffect) {
            SdkLogger.debugInternal(TAG, "onEffectChanged = ${effect.debugPretty()}")
            viewModel.handleChangedTimelineEffect(effect)
        }

        override val aspectRatio: Float
            get() = viewModel.provideThumbAspect()

        // Ignored while the volume sheet is visible. Selecting the add-audio placeholder effect
        // also requests a track, after the canAddEffect check for MUSIC.
        override fun changeEffectSelection(effect: TimedEffect?) {
            if (!isEditVolumeBottomSheetVisible) {
                viewModel.changeEffectSelection(effect)
                if (effect is AddAudioButtonEffect) {
                    handleApplyFeature(EffectType.MUSIC) { requestAudioTrack() }
                }
            }
        }

        override fun onOutsideClick() {
            SdkLogger.debug(TAG, "onOutsideClick")
            viewModel.resetViewState()
        }
    }

    /**
     * Effects sheet callback: selecting previews an effect, and closing either applies it with the
     * previous selection or discards back to the initial effect.
     */
    private val checkableEffectsActionCallback = object : EffectsV2BottomSheet.ActionCallback {
        override fun onEffectSelected(effect: Effect, initialEffect: TimedEffect?) {
            // In the AddTransition state, the transition is also shown as enabled unless the empty
            // transition provider was chosen.
            viewModel.playEffectInternal(effect, initialEffect)
            (viewModel.viewStateValue as? VideoEditorV2ViewModel.ViewState.AddTransition)?.let {
                presenter?.enableTransition(it.data, effect.provider !is EmptyTransitionEffectProvider)
            }
        }

        override fun onStartDownloading(checkableEffect: CheckableEffect, position: Int) {
            viewModel.downloadEffect(checkableEffect)
        }

        override fun onCancelDownloading(checkableEffect: CheckableEffect) = Unit

        override fun onEffectChangedResult(apply: Boolean, previousSelectedEffect: Effect, initialEffect: TimedEffect?) {
            if (apply) {
                viewModel.applyEffect(previousSelectedEffect, initialEffect)
            } else {
                viewModel.discardEffect(initialEffect)
            }
        }

        // Apply-to-all acts only on transitions; the timeline's transitions are switched on or off
        // to match the chosen provider before the view model applies the effect to all of them.
        override fun onApplyToAll(effect: Effect) {
            // 2007 is the type id of transition effects
            if (effect.typeId == EDITOR_EFFECT_TYPE_ID_TRANSITION) {
                binding.editorTimelineView.setTransitionsEnabled(effect.provider !is EmptyTransitionEffectProvider)
                viewModel.applyTransitionToAll(effect)
            }
        }
    }

    /**
     * Pushes each drag-and-drop data update to the sheet if one is attached under its tag.
     */
    private val videoDragDropThumbsObserver = Observer<VideoDragDropV2BottomSheet.Data> {
        (videoDragDropBottomSheetFragment as? VideoDragDropV2BottomSheet)?.setData(it)
    }

    /**
     * These visibility checks look the sheet up by tag on every read, so they follow the child
     * fragment manager's current state; a missing sheet counts as not visible.
     */
    private val isCheckableEffectsBottomSheetVisible: Boolean
        get() = effectsBottomSheetFragment?.isVisible() ?: false

    private val effectsBottomSheetFragment: EffectsV2BottomSheet?
        get() = findFragment(TAG_EFFECTS) as? EffectsV2BottomSheet

    private val isEditVolumeBottomSheetVisible: Boolean
        get() = editVolumeBottomSheetFragment?.isVisible() ?: false

    private val editVolumeBottomSheetFragment
        get() = findFragment(TAG_VOLUME)

    private val isVideoDragDropBottomSheetVisible: Boolean
        get() = videoDragDropBottomSheetFragment?.isVisible() ?: false

    private val videoDragDropBottomSheetFragment
        get() = findFragment(TAG_VIDEO_DRAG_DROP)

    private val isCaptionsBottomSheetVisible: Boolean
        get() = findFragment(TAG_CAPTIONS)?.isVisible() ?: false

    /**
     * Editor arguments parsed once on first use; it throws when newInstance was bypassed and the
     * parcelable is missing.
     */
    private val args: EditorArgsV2 by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable(EXTRA_EDITOR_ARGS) ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    /**
     * False when there are no arguments or the flag was never stored; becomes true after
     * onDestroyView records an existing session.
     */
    private val useLastSavedSession: Boolean
        get() = arguments?.getBoolean(EXTRA_USE_LAST_SAVED_SESSION, false) ?: false

    private fun initViews() {
        with(binding) {
            // Registered on the root view tree; the listener keeps the text actions panel above
            // the keyboard.
            root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

            playButton.setOneFirePerIntervalClickListener {
                viewModel.togglePlay()
            }

            topContainer.backButton.setOneFirePerIntervalClickListener {
                actionCallback?.onEditorBack()
            }

            topContainer.nextButton.isActivated = true
            topContainer.nextButton.setOneFirePerIntervalClickListener {
                handleNextClick()
            }

            effectsBack.setOneFirePerIntervalClickListener {
                handleEffectBackClick()
            }

            // The timeline gets its provider, callback and multi-timeline mode before any data
            // reaches it from the observers.
            editorTimelineView.setTimelineViewProvider(timelineViewProvider)
            editorTimelineView.actionCallback = timelineCallback
            editorTimelineView.mode = TimelineMode.MULTI
            editorTimelineView.shouldSetThumbsParamsDirectly = true
            editorTimelineView.setMaxVisibleTimelineCount(2) // TODO: Remove hardcoded value

            effectsRecyclerView.itemAnimator = null
            effectsRecyclerView.adapter = effectTypesAdapter
            stickersRecyclerView.adapter = stickersActionAdapter
            captionsRecyclerView.adapter = captionActionsAdapter
            trimmerActionsRecyclerView.adapter = trimmerActionAdapter
            audioActionsRecyclerView.adapter = audioActionAdapter
            voiceActionsRecyclerView.adapter = voiceActionAdapter
            textEffectsRecyclerView.adapter = textActionAdapter
            textColorsRecyclerView.adapter = textColorAdapter
            textTypefacesRecyclerView.adapter = textTypefaceAdapter
            effectTypesRecyclerView.adapter = effectTypesActionsAdapter
            pixelationRecyclerView.adapter = pixelationActionAdapter

            // The board's image loader and callback are set here, before observeData starts
            // pushing effects and positions into it.
            timelineEffectsBoardView.setImageLoader(imageLoader)
            timelineEffectsBoardView.onActionCallback = boardActionsCallback

            editTextView.onKeyboardClose = {
                viewModel.resetViewState()
            }

            editorTextActionsView.setActionCallback(editorTextActionsViewCallback)

            // Done shows undo and redo again, commits the edit text to the view model, then clears
            // the text action selection.
            doneButton.setOneFirePerIntervalClickListener {
                presenter?.showUndoRedo(true)
                viewModel.handleText(binding.editTextView)
                editorTextActionsView.clearSelection()
            }

            voiceRecordButton.setOneFirePerIntervalClickListener {
                viewModel.toggleVoiceRecording()
            }

            // Preview runs export preparation in preview mode and uses none of its results, only
            // asking the host to open the preview.
            previewButton.setOneFirePerIntervalClickListener {
                viewModel.prepareExport(preview = true) { param, draft ->
                    actionCallback?.onEditorOpenPreview()
                }
            }

            undoViewContainer.setOneFirePerIntervalClickListener { viewModel.undo() }
            redoViewContainer.setOneFirePerIntervalClickListener { viewModel.redo() }
        }
    }

    private fun handleEffectBackClick() {
        viewModel.handleEffectBack()
    }

    /**
     * Next is blocked while an audio track request is pending. Otherwise export is prepared and,
     * once ready, the player is released before the host navigates with the export parameters and
     * draft.
     */
    private fun handleNextClick() {
        if (audioContentRequestResult == null) {
            SdkLogger.debugInternal(TAG, "Handle next click!")
            viewModel.prepareExport(preview = false) { param, draft ->
                viewModel.release(binding.videoSurfaceView.holder, false)
                actionCallback?.onEditorNext(param, draft)
            }
        } else {
            SdkLogger.debug(TAG, "Cannot handle next click: audio browser on the screen")
        }
    }

    /**
     * The maximum caption sheet height runs from the surface's top to the screen bottom, plus the
     * status bar height. For example, a 2400 px display, a surface top at 300 and an 80 px status
     * bar give 2400 - 300 + 80 = 2180 px.
     */
    private fun calculateMaxHeightOfCaptionBottomSheet(): Int {
        val location = IntArray(2)
        binding.videoSurfaceView.getLocationInWindow(location)
        val top = location[1] // Y coordinate is needed
        val height = Resources.getSystem().displayMetrics.heightPixels
        return height - top + getSystemStatusBarHeight(this)
    }

    /**
     * The peek height runs from the play button's top, plus one button height and the status bar.
     * With a 2400 px display, button top 1800, height 120 and status bar 80, it is 2400 - 1800 +
     * 120 + 80 = 800 px.
     */
    private fun calculatePeekHeightOfCaptionBottomSheet(): Int {
        val location = IntArray(2)
        binding.playButton.getLocationInWindow(location)
        val top = location[1] // Y coordinate is needed
        val height = Resources.getSystem().displayMetrics.heightPixels

        return height - top + binding.playButton.height + getSystemStatusBarHeight(this)
    }

    /**
     * Opens the captions sheet and puts the presenter into captions-preview state;
     * onCloseCaptionsGeneration and onApplyCaptions leave that state again.
     */
    private fun showCaptionsBottomSheet() {
        SdkLogger.debugInternal(TAG, "showCaptionsBottomSheet")
        VideoCaptionsV2BottomSheet.newInstance(calculatePeekHeightOfCaptionBottomSheet(), calculateMaxHeightOfCaptionBottomSheet())
            .show(childFragmentManager, TAG_CAPTIONS)
        presenter?.invalidateStateOnCaptionsPreviewVisible(true)
    }

    /**
     * Reuses the visible effects sheet if there is one; otherwise it creates one, allowing
     * apply-to-all only when the bundle's first item is a transition, so an empty bundle never
     * gets apply-to-all.
     */
    private fun showEffectsBottomSheet(bundle: CheckableEffectsBundle) {
        SdkLogger.debugInternal(TAG, "Show effects bundle = $bundle")
        presenter?.handlePreBottomSheetState()
        val sheet = if (isCheckableEffectsBottomSheetVisible.not()) {
            val effectTypeId = bundle.items.firstOrNull()?.effect?.typeId
            EffectsV2BottomSheet.newInstance(
                maxHeight = getBottomSheetMaxHeight(),
                title = bundle.name,
                supportApplyAll = effectTypeId == EDITOR_EFFECT_TYPE_ID_TRANSITION
            ).also { ui ->
                ui.showNow(childFragmentManager, TAG_EFFECTS)
                ui.setImageLoader(imageLoader)
            }
        } else {
            effectsBottomSheetFragment
        }

        // The callback and dismiss listener are set on every call, so the listener captures the
        // latest bundle; on dismiss the view model learns whether that bundle had a selected item.
        sheet?.callback = checkableEffectsActionCallback
        sheet?.dialog?.let { dialog ->
            dialog.setOnDismissListener { dlg ->
                SdkLogger.debugInternal(TAG, "onDismiss")
                dlg.dismiss()
                presenter?.handlePostBottomSheetState()
                viewModel.onCloseCheckableEffects(bundle.firstSelected != null)
            }
        }
        sheet?.handleEffectsBundle(bundle)
    }

    /**
     * Runs the block only if the view model allows adding the type at the current position;
     * otherwise it clears the checked type and shows a snackbar.
     */
    private fun handleApplyFeature(type: EffectType, block: () -> Unit) {
        if (viewModel.canAddEffect(type)) {
            block()
        } else {
            viewModel.handleCheckableEffectType(null)
            showSnackbar(binding.videoEditingParentView, getString(R.string.msg_position_unavailable))
        }
    }

    /**
     * In the text popup, plain text goes through the canAddEffect check, while captions mark TEXT
     * as the effect type and start the captions flow without that check.
     */
    private fun showTextPopUpDialog(anchorView: View) {
        popupWindow = createBasePopupWindow(
                    resources = resources,
                inflater = requireActivity().layoutInflater,
                firstTextRes = R.string.add_text_popup_add_text,
                firstIconRes = R.drawable.ic_v2_text_effect_add,
                secondTextRes = R.string.add_text_popup_add_captions,
                secondIconRes = R.drawable.ic_v2_add_captions,
                firstCallback = {
                    handleApplyFeature(EffectType.TEXT) {
                        viewModel.openTextEffectEditor()
                    }
                },
                secondCallback = {
                    viewModel.handleEffectType(EffectType.TEXT)
                    requestAddCaptions()
                })
        popupWindow?.showAsDropDown(anchorView)
        popupWindow?.setOnDismissListener {
            viewModel.handleCheckableEffectType(null)
        }
    }

    /**
     * The pixelation popup adds a circle or a square blur effect; the canAddEffect check already
     * ran before the popup was shown.
     */
    private fun showPixelationPopUpDialog(anchorView: View) {
        popupWindow = createBasePopupWindow(
                    resources = resources,
                inflater = requireActivity().layoutInflater,
                firstTextRes = R.string.add_pixelation_cirlce,
                firstIconRes = R.drawable.ic_v2_pixelation_circle_add,
                secondTextRes = R.string.add_pixelation_square,
                secondIconRes = R.drawable.ic_v2_pixelation_square_add,
                firstCallback = {
                    viewModel.addPixelationEffect(ObjectEffect.BlurEffect.ShapeType.Circle)
                },
                secondCallback = {
                    viewModel.addPixelationEffect(ObjectEffect.BlurEffect.ShapeType.Square)
                })
        popupWindow?.showAsDropDown(anchorView)
        popupWindow?.setOnDismissListener {
            viewModel.handleCheckableEffectType(null)
        }
    }

    /**
     * With existing captions, the user must confirm before captions are regenerated with restart;
     * otherwise a first run starts without restart.
     */
    private fun requestAddCaptions() {
        SdkLogger.debugInternal(TAG, "requestAddCaptions")
        if (viewModel.containsCaptions()) {
            viewModel.confirmationDialogProvider.show(
                contextRef = WeakReference(requireContext()),
                fragmentManager = childFragmentManager,
                alertType = EditorAlertType.CREATE_NEW_CAPTIONS,
                doOnPositive = { requestCaptions(restart = true) }
            )
        } else {
            requestCaptions(restart = false)
        }
    }

    /**
     * Does nothing when the view model refuses caption processing; otherwise it starts captions
     * and opens the sheet.
     */
    private fun requestCaptions(restart: Boolean) {
        val allowed = viewModel.prepareCaptionsProcessing()
        SdkLogger.debug(TAG, "Request captions: allowed = $allowed, restart = $restart")
        if (allowed) {
            viewModel.onAddCaptions(restart)
            showCaptionsBottomSheet()
        }
    }

    /**
     * Every LiveData is observed with viewLifecycleOwner, so the registrations end with the view
     * and are made again in the next onViewCreated.
     */
    private fun observeData() {
        with(viewModel) {
            // peekContent reads the error without consuming it; 0 is not a valid resource id and
            // is skipped. The message goes to the effects sheet when one is present, otherwise to
            // the editor's snackbar.
            addEffectErrorData.observe(viewLifecycleOwner) { errorEvent ->
                val errorResId = errorEvent.peekContent()
                if (errorResId != 0) {
                    val message = getString(errorResId)
                    effectsBottomSheetFragment?.showSnackbarMessage(message) ?: run {
                        showSnackbar(binding.videoEditingParentView, message)
                    }
                }
            }

            selectedVideoData.observe(viewLifecycleOwner) { range ->
                binding.editorTimelineView.setSelectedRange(range)
            }

            playerPlayingData.nonNull().observe(viewLifecycleOwner) { playing ->
                val buttonResId = if (playing) {
                    R.drawable.ic_video_editor_pause
                } else {
                    R.drawable.ic_video_editor_play
                }
                binding.playButton.setImageResource(buttonResId)
            }

            videoPlaylistData.nonNull().observe(viewLifecycleOwner) {
                binding.editorTimelineView.videoPlaylist = it
            }

            // The player position drives both the timeline cursor and the board, so the two stay
            // in step.
            playerPositionData.nonNull().observe(viewLifecycleOwner) { position ->
                binding.editorTimelineView.setPlayerPosition(position)
                binding.timelineEffectsBoardView.setPosition(position)
            }

            // Sets the board viewport, then applies the player position that arrived with it.
            screenViewportData.observe(viewLifecycleOwner) {
                binding.timelineEffectsBoardView.screenViewport = it.viewPort
                binding.timelineEffectsBoardView.setPosition(it.playerPositionMs)
            }

            canAddNewSources.nonNull().observe(viewLifecycleOwner) {
                binding.editorTimelineView.availableToAddNewSources(it)
            }

            durationStatusData.nonNull().observe(viewLifecycleOwner) {
                binding.editorTimelineView.updateTotalDuration(it.valueMs, it.isValid)
            }

            effectTypeList.nonNull().observe(viewLifecycleOwner) {
                effectTypesAdapter.submitList(it)
            }

            contentData.nonNull().observe(viewLifecycleOwner) {
                it?.let { content ->
                    handleTimelineContent(content)
                }
            }

            selectedEffectData.observe(viewLifecycleOwner) { effect ->
                binding.editorTimelineView.setSelectedEffect(effect)
                binding.timelineEffectsBoardView.updateEffect(effect as? ObjectEffect)
            }

            textColorList.observe(viewLifecycleOwner) { colors ->
                textColorAdapter.submitList(colors)
            }

            textTypefacesList.observe(viewLifecycleOwner) { typefaces ->
                textTypefaceAdapter.submitList(typefaces)
            }

            currentEditorTextViewState.observe(viewLifecycleOwner) { textStyle ->
                presenter?.onEditTextStyleChanged(
                    textStyle,
                    binding.editTextView.textBackgroundRadius
                )
            }

            // Only the two unavailable cases produce a snackbar; any other validation type is
            // ignored here.
            captionsValidationResultEvent.observe(viewLifecycleOwner) {
                with(binding) {
                    it?.getContentIfNotHandled()?.let { validationType ->
                        when (validationType) {
                            CaptionProcessingValidationType.NOT_AVAILABLE -> {
                                showSnackbar(videoEditingParentView, getString(R.string.captions_not_available_for_multiple_videos))
                            }

                            CaptionProcessingValidationType.NOT_AVAILABLE_SLIDESHOW_OR_PIP -> {
                                showSnackbar(videoEditingParentView, getString(R.string.captions_not_available_slideshow))
                            }

                            else -> Unit
                        }
                    }
                }
            }

            // Thumbnail metadata is taken once per event and passed to the timeline.
            timelineThumbParams.nonNull().observe(viewLifecycleOwner) {
                it.getContentIfNotHandled()?.let { meta ->
                    binding.editorTimelineView.setThumbsMeta(meta)
                }
            }

            // Export tasks are collected only while RESUMED: repeatOnLifecycle starts the block on
            // each resume and cancels it when the state drops, so the presenter is not updated in
            // the background.
            viewLifecycleOwner.lifecycleScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    exportTaskData.collect { task ->
                        presenter?.handleExportTask(task)
                    }
                }
            }

            // Same resumed-only window for observeExportTasks, launched in its own coroutine
            // because each collection suspends and would block the other.
            viewLifecycleOwner.lifecycleScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    observeExportTasks()
                }
            }

            // Next-action events are consumed once and dispatched to handleNextAction.
            nextActionData.nonNull().observe(viewLifecycleOwner) { event ->
                event?.getContentIfNotHandled()?.let { action ->
                    handleNextAction(action)
                }
            }

            nextActionErrors.nonNull().observe(viewLifecycleOwner) { event ->
                event?.getContentIfNotHandled()?.let {
                    showSnackbar(binding.videoEditingParentView, it)
                }
            }

            errorMessageData.nonNull().observe(viewLifecycleOwner) {
                it?.getContentIfNotHandled()?.let { message ->
                    showSnackbar(binding.videoEditingParentView, message)
                }
            }

            // These lambdas are stored on the view model and capture this fragment; they are
            // reassigned on each onViewCreated, so they use the current binding and presenter.
            onSplitUnavailable = {
                showSnackbar(binding.videoEditingParentView, getString(R.string.trimmer_error_split))
            }

            onTransitionEnabledCallback = { data, enabled ->
                presenter?.enableTransition(data, enabled)
            }

            stickerActionList.nonNull().observe(viewLifecycleOwner) {
                stickersActionAdapter.submitList(it)
            }

            pixelationActionList.nonNull().observe(viewLifecycleOwner) {
                pixelationActionAdapter.submitList(it)
            }

            captionActionList.nonNull().observe(viewLifecycleOwner) {
                captionActionsAdapter.submitList(it)
            }

            trimmerActionList.nonNull().observe(viewLifecycleOwner) {
                trimmerActionAdapter.submitList(it)
            }

            textActionList.nonNull().observe(viewLifecycleOwner) {
                textActionAdapter.submitList(it)
            }

            effectsTypeActionList.nonNull().observe(viewLifecycleOwner) {
                effectTypesActionsAdapter.submitList(it)
            }

            // Each bundle either opens the effects sheet or refreshes the one already visible.
            checkableListEffectData.nonNull().observe(viewLifecycleOwner) { event ->
                event?.let { bundle ->
                    showEffectsBottomSheet(bundle)
                }
            }

            // Both the icons and their containers are toggled, so the containers' click listeners
            // are disabled as well.
            undoRedoStateData.observe(viewLifecycleOwner) { undoState ->
                binding.undoView.isEnabled = undoState.canUndo
                binding.undoViewContainer.isEnabled = undoState.canUndo
                binding.redoView.isEnabled = undoState.canRedo
                binding.redoViewContainer.isEnabled = undoState.canRedo
            }

            observeViewState()
        }
    }

    /**
     * The board gets only the object effects from the content; while the captions sheet is visible
     * it receives null instead of the current position.
     */
    private fun handleTimelineContent(content: EditorV2EffectsContent) {
        SdkLogger.debugInternal(TAG, "handleTimelineContent count = $content")
        with(binding) {
            timelineEffectsBoardView.setEffects(
                content.timelineEffects.asObjectEffectsSet(),
                if (isCaptionsBottomSheetVisible) null else viewModel.timelinePositionMs
            )
            editorTimelineView.setTimelineCount(content.timelineCount)
            editorTimelineView.setEffects(content.timelineEffects, content.durationHelper)
        }
    }

    /**
     * EditAudio and EditVoice states fill their action lists first; EditAudio with adjustEffect
     * also opens the track adjuster, logging a warning when no effect is attached. Every state
     * then goes to the presenter.
     */
    private fun observeViewState() {
        with(viewModel) {
            viewState.nonNull().observe(viewLifecycleOwner) { viewState ->
                SdkLogger.debug(TAG, "Received view state = $viewState")
                if (viewState is VideoEditorV2ViewModel.ViewState.EditAudio) {
                    audioActionAdapter.submitList(viewState.actions)
                    if (viewState.adjustEffect) {
                        val effect = viewState.effect
                        if (effect == null) {
                            SdkLogger.warning(TAG, "Cannot adjust track: no effect!")
                        } else {
                            actionCallback?.onOpenAdjustTrack(effect.uuid, false)
                        }
                    }
                } else if (viewState is VideoEditorV2ViewModel.ViewState.EditVoice) {
                    voiceActionAdapter.submitList(viewState.actions)
                }
                presenter?.handleViewState(viewState)
            }

            voiceRecordingStatusData.observe(viewLifecycleOwner) { isRecording ->
                presenter?.handleRecordingState(isRecording)
            }
        }
    }

    /**
     * Cancel does nothing, Dialog shows a confirmation with the given blocks, and Next runs its
     * action immediately.
     */
    private fun handleNextAction(action: EditorNextAction) {
        when (action) {
            EditorNextAction.Cancel -> {
                // do nothing
            }

            is EditorNextAction.Dialog -> {
                showConfirmationDialogInternal(
                    alertType = action.alertType,
                    positiveBlock = action.positiveBlock,
                    negativeBlock = action.negativeBlock
                )
            }

            is EditorNextAction.Next -> {
                action.onActionNext()
            }
        }
    }

    /**
     * Both blocks default to no-ops, so callers may pass only the positive action.
     */
    private fun showConfirmationDialogInternal(
        alertType: AlertType,
        positiveBlock: () -> Unit = {},
        negativeBlock: () -> Unit = {}
    ) {
        SdkLogger.debug(TAG, "show confirmation dialog = $alertType")
        viewModel.confirmationDialogProvider.show(
            contextRef = WeakReference(requireContext()),
            fragmentManager = childFragmentManager,
            alertType = alertType,
            doOnPositive = positiveBlock,
            doOnNegative = negativeBlock
        )
    }

    /**
     * Detects the soft keyboard by comparing the fragment view's height with the visible window
     * frame, and lifts the text actions panel by that amount.
     */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {

        private var previousValue = 0

        override fun onGlobalLayout() {
            val keyboardHeight = getKeyboardHeight()
            // Global layout fires often, so the margin is updated only when the computed height
            // changes.
            if (keyboardHeight == previousValue) return
            updateBottomSpaceHeight(keyboardHeight)
            previousValue = keyboardHeight
        }

        // For a 2400 px view whose visible frame runs from 0 to 1500, the keyboard height is 2400
        // - 1500 = 900; with no keyboard the frame covers the view and the result is 0, as it is
        // when there is no view.
        private fun getKeyboardHeight(): Int {
            val view = this@VideoEditorV2Fragment.view ?: return 0

            val rectangle = Rect()
            view.getWindowVisibleDisplayFrame(rectangle)
            return view.height - (rectangle.bottom - rectangle.top)
        }

        private fun updateBottomSpaceHeight(keyboardHeight: Int) {
            binding.editorTextActionsView.updateMargin(0, 0, 0, keyboardHeight)
        }
    }

    // looks up a callback of type F in the parent fragment or in the host context
    private inline fun <reified F : Any> tryOnAttach(f: Fragment?, c: Context?): F? {
        // If neither matches, the log says the fragment is not attached when the context is null
        // and names the missing callback type otherwise, and null is returned.
        val callback: F? = when {
            // first we check parent fragment, if it exists we expect, that it hosts target fragment...
            f is F -> f
            // ... otherwise we check context that is used to host whole fragments graph
            c is F -> c
            else -> {
                val name = VideoEditorV2Fragment::class.java.simpleName
                var logString = "Fragment not attached to host"
                if (c != null) {
                    logString = "Can not get ${F::class.java.simpleName} callback"
                }
                SdkLogger.error(name, logString)
                null
            }
        }
        return callback
    }

    companion object {
        private const val EXTRA_EDITOR_ARGS = "EXTRA_EDITOR_ARGS"
        private const val EXTRA_USE_LAST_SAVED_SESSION = "EXTRA_SAVED_SESSION"

        const val TAG = "VEV2EditorFragment"

        private const val TAG_VOLUME = "VEV2EditVolume"
        private const val TAG_CAPTIONS = "CaptionsBottomSheet"
        private const val TAG_EFFECTS = "EffectsV2BottomSheet"
        private const val TAG_SPEED = "SpeedV2BottomSheet"
        private const val TAG_CAPTION_DELETE = "CaptionsDeleteDialog"
        private const val TAG_VIDEO_DRAG_DROP = "VEV2DragDrop"

        const val TEXT_BACKGROUND_RADIUS_COEFFICIENT = 4

        /**
         * Only the editor args are stored; the saved-session flag is added later by onDestroyView
         * once a session exists.
         */
        @JvmStatic
        fun newInstance(args: EditorArgsV2): VideoEditorV2Fragment {
            SdkLogger.debug(TAG, "newInstance")
            return VideoEditorV2Fragment().apply {
                arguments = bundleOf(
                    EXTRA_EDITOR_ARGS to args
                )
            }
        }
    }

}
