/*
 * Runs the video editor screen, joining an EditorOverlayView to an EditorViewModel obtained
 * through activityViewModel(). User actions from the overlay, the object-effect board and the
 * effect list flow through three callback objects into view-model calls, and LiveData and flows
 * from the view model flow back into overlay setters. Leaving the screen goes through
 * OnActionCallback, which is resolved from the parent fragment or host context on attach. Order
 * matters: onViewCreated hands the surface holder to viewModel.onCreate before configuring the
 * overlay and observers, onStart and onStop add and remove three observers, and export pauses and
 * releases playback until restartView reopens it.
 */
package com.fenriro.sdk.veui.ui.editor

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Size
import android.view.View
import android.widget.PopupWindow
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.arcloud.data.source.EffectNotFoundException
import com.fenriro.sdk.arcloud.data.source.EffectsServerException
import com.fenriro.sdk.arcloud.data.source.MaskNotFoundException
import com.fenriro.sdk.arcloud.data.source.NotEnoughDiskSpaceException
import com.fenriro.sdk.arcloud.ext.UnpackFileException
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.AlertType
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.isFileUrl
import com.fenriro.sdk.core.ext.isNetworkUnavailableError
import com.fenriro.sdk.core.media.asSystemAudioVolume
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.OnMusicTrackHandler
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.permissionsAllMediaStorage
import com.fenriro.sdk.core.ui.ext.permissionsGranted
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.playback.PlaybackError
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.EditorNextAction
import com.fenriro.sdk.veui.data.captions.CaptionProcessingValidationType
import com.fenriro.sdk.veui.data.captions.CaptionsProcessor
import com.fenriro.sdk.veui.databinding.FragmentEditorBinding
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_COLOR
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_MASK
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_TIME
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_VISUAL
import com.fenriro.sdk.veui.domain.EditorAlertType
import com.fenriro.sdk.veui.domain.EditorArgs
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.ui.OnExportHandler
import com.fenriro.sdk.veui.ui.OnStickerEffectChangeHandler
import com.fenriro.sdk.veui.ui.OnTextEffectChangeHandler
import com.fenriro.sdk.veui.ui.PlayState
import com.fenriro.sdk.veui.ui.aiclipping.AiClippingTrackState
import com.fenriro.sdk.veui.ui.widget.ActionableViewCallback
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.fenriro.sdk.veui.ui.widget.EditorCloseButtonState
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import com.fenriro.sdk.veui.ui.widget.EditorWaitDialogState
import com.fenriro.sdk.veui.ui.widget.ThumbnailsView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

/**
 * Implements the export, text, sticker and music-track handler interfaces so that editors and
 * flows opened from here can report back; each implementation forwards to the view model or resets
 * the overlay.
 */
class EditorFragment :
    SdkBaseFragment(R.layout.fragment_editor),
    OnExportHandler,
    OnTextEffectChangeHandler,
    OnStickerEffectChangeHandler,
    OnMusicTrackHandler {

    /**
     * Activity or Fragment MUST implement this callback to navigate further
     */
    interface OnActionCallback {
        fun onEditorOpenInteractions()
        fun onEditorOpenPreview()
        fun onEditorBack()
        /**
         * skipExport and savedDraft are the values that viewModel.onNext passes to its completion
         * lambda in the overlay's onNext.
         */
        fun onEditorNext(skipExport: Boolean, savedDraft: Draft?)
        /**
         * Invoked only after the user confirms DISCARD_AUTO_CUT in handleBackPressed, once the
         * auto-cut session is cleared.
         */
        fun onEditorWithAutoCutAppliedBack()
        fun onEditorHandleMusic(videoRanges: VideoRangeList)
        fun onEditorOpenAutoCut(videoRanges: VideoRangeList)
        fun onEditorOpenInteractionOnVideo(effect: ObjectEffect.InteractionEffect?)
        fun onEditorAddInteractionOnVideo()
        fun onOpenAdjustTrack(audioUuid: ParcelUuid, edit: Boolean)
        fun onOpenCropVideo(mediaUuid: ParcelUuid, aspectSettings: AspectSettings?)
        fun onEditorOpenTrimmer(
            videoRanges: VideoRangeList,
            trackData: TrackData?,
            aspectSettings: AspectSettings?
        )

        /**
         * effect stays null when blur is opened from the overlay toolbar and carries the tapped
         * effect when a blur effect on the board is clicked.
         */
        fun onEditorOpenBlur(videoRanges: VideoRangeList, effect: ObjectEffect.BlurEffect? = null)
    }

    companion object {
        const val EXTRA_EDITOR_ARGS: String = "EXTRA_EDITOR_ARGS"
        const val TAG: String = "EditorFragment"

        @JvmStatic
        internal fun newInstance(args: EditorArgs): EditorFragment {
            return EditorFragment().apply {
                arguments = bundleOf(
                    EXTRA_EDITOR_ARGS to args
                )
            }
        }
    }

    /**
     * Null when neither the parent fragment nor the context implements OnActionCallback, and after
     * onDetach; every navigation call here uses a safe call, so it is skipped in that case.
     */
    private var actionCallback: OnActionCallback? = null
    /**
     * Mirrors editorApplyingEffect: true while that LiveData holds a non-null value. It gates
     * stopApplyingEffect, effect-overlay progress updates and the cleanup after effect playback
     * errors.
     */
    private var isEffectApplying = false
    /**
     * Built on first access with the activity's base context as its injection parameter, so it
     * must not be read before the fragment has an activity; initOverlay is where it is first used.
     */
    private val imageLoader: ImageLoader by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        parametersOf(
            requireActivity().baseContext
        )
    }
    private val captionsProcessor: CaptionsProcessor by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val binding: FragmentEditorBinding by viewBinding(vbFactory = FragmentEditorBinding::bind)
    /**
     * Scoped to the activity, so this instance is shared with anything else in the same activity
     * that asks for EditorViewModel and outlives this fragment's view.
     */
    private val viewModel: EditorViewModel by activityViewModel()
    /**
     * Holds the drafts back popup while it is shown so showBackDialog can refuse to open a second
     * one; the popup's dismiss listener sets it back to null.
     */
    private var draftsPopupWindow: PopupWindow? = null

    /**
     * Read without synchronization and cached after the first call; throws
     * IllegalArgumentException if the fragment was not built through newInstance or its arguments
     * lack the parcelable.
     */
    private val args: EditorArgs by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<EditorArgs>(EXTRA_EDITOR_ARGS)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    /**
     * Passed to viewModel.onNext when the user goes forward.
     */
    private val saveDrafts: Boolean by lazy(LazyThreadSafetyMode.NONE) { args.saveDrafts }

    /**
     * Receives download, press and release events from the overlay's effect list for mask, visual
     * and time effects.
     */
    private val effectCallback = object : ActionableViewCallback {
        override fun onDownloadEffect(effect: Effect) {
            viewModel.downloadEffect(effect)
        }

        override fun onStartEffect(effect: Effect) {
            // Nothing starts when the view model refuses. Mask and visual effects need a
            // VisualEffectDrawable and time effects a SpeedEffectDrawable; any other type id,
            // color included, yields null.
            if (viewModel.prepareStartEffect()) {
                val effectDrawable = when (effect.typeId) {
                    // mask effect
                    EDITOR_EFFECT_TYPE_ID_MASK -> {
                        startMaskEffect(effect)
                    }

                    // visual effect
                    EDITOR_EFFECT_TYPE_ID_VISUAL -> {
                        startVisualEffect(effect)
                    }

                    // time effect
                    EDITOR_EFFECT_TYPE_ID_TIME -> {
                        startTimeEffect(effect)
                    }

                    else -> {
                        null
                    }
                }
                // The helpers already started the overlay effect colour for a matching drawable;
                // only then is applying started in the view model.
                if (effectDrawable != null) {
                    viewModel.startApplyingEffect(effectDrawable)
                }
            }
        }

        override fun onStopEffect(effect: Effect) {
            // Stops only when an effect is being applied, so a release after a refused or failed
            // start makes no view-model call.
            if (isEffectApplying) {
                viewModel.stopApplyingEffect()
            }
        }
    }

    /**
     * Translates overlay buttons, timeline gestures and auto-cut controls into view-model calls
     * and host navigation.
     */
    private val overlayViewCallback = object : EditorOverlayView.Callback {
        override fun onBack() {
            actionCallback?.onEditorBack()
        }

        override fun onConfirmCancelVisualOrTimeEffects() {
            // The reset confirmation appears only when visual or time effects changed; otherwise
            // the overlay resets at once.
            if (viewModel.containsVisualOrTimeEffectChanges()) {
                showConfirmationDialogInternal(EditorAlertType.RESET_EFFECTS) {
                    binding.editorOverlayView.reset()
                }
            } else {
                binding.editorOverlayView.reset()
            }
        }

        // Visual, mask and time ids discard the applied effects. The color id feeds the view
        // model's lastColorEffect back as unchecked, which handleCheckedColorEffect turns into
        // addNewColorEffect. Every id, known or not, restarts the video afterwards.
        override fun onCancel(effectTypeId: Int) {
            when (effectTypeId) {
                // visual, mask and time effects
                EDITOR_EFFECT_TYPE_ID_VISUAL, EDITOR_EFFECT_TYPE_ID_MASK, EDITOR_EFFECT_TYPE_ID_TIME -> {
                    viewModel.cancelAppliedEffects()
                }

                // color effect
                EDITOR_EFFECT_TYPE_ID_COLOR -> {
                    viewModel.lastColorEffect?.let { handleCheckedColorEffect(CheckableArEffect(it, false, false)) }
                }
            }
            viewModel.restartVideo()
        }

        override fun onOpenEffects(effectTypeId: Int) {
            viewModel.prepareEditorEffects(effectTypeId)
        }

        override fun onOpenStickers() {
            // saveEffects runs before each hand-off to another editor or screen in this callback,
            // so the work done so far is handed to the view model first.
            viewModel.saveEffects()
            handleObjectEffectAction(ObjectEffect.StickerEffect::class)
        }

        override fun onOpenText() {
            viewModel.saveEffects()
            handleObjectEffectAction(ObjectEffect.TextEffect::class)
        }

        override fun onOpenCaptions() {
            viewModel.saveEffects()
            // Shadows the videoRanges property: the current ranges from the view model, unwrapped
            // to their data.
            val videoRanges = videoRanges.data
            // AVAILABLE and NO_SPEECH both open the text editor in captions mode; the two
            // NOT_AVAILABLE results show a snackbar explaining why captions cannot be used.
            when (captionsProcessor.getValidationResult(videoRanges)) {
                CaptionProcessingValidationType.AVAILABLE,
                CaptionProcessingValidationType.NO_SPEECH -> {
                    handleObjectEffectAction(ObjectEffect.TextEffect::class, isCaptions = true)
                }

                CaptionProcessingValidationType.NOT_AVAILABLE -> {
                    showSnackbar(binding.editorParentView, 
                        getString(R.string.captions_not_available_for_multiple_videos)
                    )
                }

                CaptionProcessingValidationType.NOT_AVAILABLE_SLIDESHOW_OR_PIP -> {
                    showSnackbar(binding.editorParentView, getString(R.string.captions_not_available_slideshow))
                }
            }
        }

        override fun onNext() {
            // The list returned by syncVideoRangesAndVolume is wrapped in a new VideoRangeList for
            // onNext; navigation waits for onNext's callback.
            val list = viewModel.syncVideoRangesAndVolume(videoRanges.data)
            viewModel.onNext(VideoRangeList(list), saveDrafts) { skipExport, savedDraft ->
                actionCallback?.onEditorNext(skipExport, savedDraft)
            }
        }

        override fun onEditMusic() {
            viewModel.saveEffects()
            actionCallback?.onEditorHandleMusic(videoRanges)
        }

        // The overlay reports whether the tapped color effect was checked;
        // handleCheckedColorEffect decides from that whether to add or remove it.
        override fun onColorEffectChecked(checkableEffect: CheckableArEffect) {
            handleCheckedColorEffect(checkableEffect)
        }

        // While the user drags the timeline, playState becomes USER_TRACKING_TIMELINE, which the
        // play-state observer shows as paused.
        override fun onTimeLinePositionChanged(position: Int) {
            viewModel.userSeeksTo(position)
        }

        override fun onStopTrackingTimeline() {
            viewModel.userStoppedTrackingTimeline()
        }

        override fun onStartTrackingTimeline() {
            viewModel.userStartedTrackingTimeline()
        }

        override fun onUndo() {
            viewModel.undoLastEffect()
        }

        override fun onDone(effectTypeId: Int) {
            // For the four editor effect types the overlay's videoEffectsHistory is handed to the
            // view model; other ids, such as text, go straight to saving and restarting.
            when (effectTypeId) {
                // color, mask, visual and time effects
                EDITOR_EFFECT_TYPE_ID_COLOR,
                EDITOR_EFFECT_TYPE_ID_MASK,
                EDITOR_EFFECT_TYPE_ID_VISUAL,
                EDITOR_EFFECT_TYPE_ID_TIME -> {
                    viewModel.handleAppliedEffects(
                        effectTypeId,
                        binding.editorOverlayView.videoEffectsHistory
                    )
                }
            }
            viewModel.saveEffects()
            viewModel.restartVideo()
        }

        override fun onTogglePlay() {
            viewModel.togglePlay()
        }

        override fun onOpenInteractions() {
            viewModel.saveEffects()
            actionCallback?.onEditorOpenInteractions()
        }

        override fun onOpenBlur() {
            viewModel.saveEffects()
            actionCallback?.onEditorOpenBlur(videoRanges)
        }

        override fun onTrimVideo() {
            // Runs only if the user confirms ADJUST_CLIPS. The camera-track music data is read
            // before the session is cleared, and the aspect setting after, then both go to the
            // trimmer.
            showConfirmationDialogInternal(EditorAlertType.ADJUST_CLIPS) {
                val trackData = viewModel.getMusicTrackData(MusicEffectType.CAMERA_TRACK).firstOrNull()
                viewModel.clearCurrentSession()
                viewModel.onBack()
                actionCallback?.onEditorOpenTrimmer(videoRanges, trackData, viewModel.getAspectSetting())
            }
        }

        override fun onLoadThumbs(params: ThumbnailsView.ThumbParams) {
            // Thumbnails are requested for the current ranges each time; results arrive through
            // thumbsMetaData and the thumbnail observer.
            viewModel.loadThumbs(params, videoRanges.data)
        }

        override fun getThumbAspect(): Float {
            return viewModel.getThumbAspect()
        }

        override fun onLutIntensityChanged(intensity: Float) {
            viewModel.setLutIntensity(intensity)
        }

        override fun onOpenAutoCut() {
            actionCallback?.onEditorOpenAutoCut(videoRanges)
        }

        override fun onDeleteAutoCutTrack() {
            SdkLogger.debug("AiClipping", "onDeleteAutoCutTrack")
            viewModel.deleteCurrentAutoCutTrack()
        }

        override fun onAutoCutTrackClicked(autoCutTrack: AiClippingTrackState) {
            viewModel.onAutoCutTrackSelected(autoCutTrack)
        }

        override fun onSaveRecommendedSound() {
            SdkLogger.debug("AiClipping", "onSaveRecommendedSound")
            viewModel.saveRecommendedSound()
            viewModel.saveEffects()
        }

        override fun onDiscardRecommendedSound() {
            SdkLogger.debug("AiClipping", "onDiscardRecommendedSound")
            viewModel.discardRecommendedSound()
        }

        override fun onOriginalVideoVolumeChanged(volume: Int) {
            // Slider values are converted with asSystemAudioVolume before reaching the view model;
            // the same applies to the recommended sound volume below.
            viewModel.setOriginalVideoVolume(asSystemAudioVolume(volume))
        }

        override fun onRecommendedSoundVolumeChanged(volume: Int) {
            viewModel.setMusicTracksVolume(asSystemAudioVolume(volume))
        }

        // Restores the view model's recommended-sounds volume; the matching save does nothing
        // because each slider change was already applied through setMusicTracksVolume.
        override fun onRecommendedSoundsVolumeDiscard() = viewModel.restoreRecommendedSoundsVolume()

        override fun onRecommendedSoundsVolumeSave() {}

        override fun onAdjustViewCalculated(waveBlocksNumber: Int) {
            viewModel.calculateWaveBlocks(waveBlocksNumber)
        }

        override fun openAutoCutAdjustSound() {
            viewModel.startAutoCutAdjustSound()
        }

        override fun changeAutoCutSoundPosition() {
            viewModel.setAdjustStartPosition()
        }

        // While adjusting the recommended sound, the timeline scroll position in milliseconds
        // becomes the sound's adjusting position.
        override fun onTimelineScrolled(timeMs: Long) {
            viewModel.recommendedSoundAdjustingPositionChange(timeMs)
        }

        override fun onAutoCutAdjustSoundDiscard() {
            SdkLogger.debug("AiClipping", "onAutoCutAdjustSoundDiscard")
            viewModel.onAutoCutAdjustSoundDiscard()
        }

        override fun onAutoCutAdjustSoundSave() {
            SdkLogger.debug("AiClipping", "onAutoCutAdjustSoundSave")
            viewModel.onAutoCutAdjustSoundSave()
        }

        override fun onRecommendedSoundSearch() {
            SdkLogger.debug("AiClipping", "onRecommendedSoundSearch")
            // Opens the music picker; the chosen track comes back through handleMusicTrack.
            requestRecommendedSoundTrack()
        }
    }

    /**
     * Handles gestures on object effects on the board. Start, end and delete show or hide the
     * board controls, and with requirePauseOnObjectEffectEditing playback pauses at start and
     * resumes at end or delete.
     */
    private val boardActionCallback = object : BoardView.OnActionCallback {
        override fun onStartAction(effect: ObjectEffect) {
            binding.editorOverlayView.onShowBoard(true)
            if (viewModel.objectEffectEditorFeatureProvider.requirePauseOnObjectEffectEditing){
                viewModel.pauseVideo()
            }
            viewModel.selectEffect(effect)
        }

        // Moves are ignored; coordinates reach the view model only when the gesture ends.
        override fun onMove(
            effect: ObjectEffect,
            coordinatesParams: ObjectEffectCoordinatesParams,
            inDeleteArea: Boolean
        ) = Unit

        override fun onEndAction(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams) {
            binding.editorOverlayView.onShowBoard(false)
            // The final coordinates are committed once per gesture, after the board controls are
            // hidden.
            viewModel.endUpdateObjectEffectCoordinates(effect, coordinatesParams, true)
            if (viewModel.objectEffectEditorFeatureProvider.requirePauseOnObjectEffectEditing){
                viewModel.playVideo()
            }
        }

        override fun onClick(effect: ObjectEffect?) {
            // Effects are saved first, then the click is routed by type: stickers and texts reopen
            // their editors with the effect, interactions and blur go to the host, and any other
            // type, or null, is just selected in the view model.
            viewModel.saveEffects()
            when (effect) {
                is ObjectEffect.StickerEffect -> {
                    handleObjectEffectAction(ObjectEffect.StickerEffect::class, effect)
                }
                is ObjectEffect.TextEffect -> {
                    binding.editorOverlayView.onShowTextEditor()
                    handleObjectEffectAction(ObjectEffect.TextEffect::class, effect)
                }
                is ObjectEffect.InteractionEffect -> {
                    binding.editorOverlayView.onShowTextEditor()
                    actionCallback?.onEditorOpenInteractionOnVideo(effect)
                }
                is ObjectEffect.BlurEffect -> {
                    actionCallback?.onEditorOpenBlur(videoRanges, effect)
                }
                else -> viewModel.selectEffect(effect)
            }
        }

        override fun onDelete(effect: ObjectEffect) {
            // Removal happens before the board controls hide and playback resumes, mirroring
            // onEndAction.
            viewModel.removeObjectEffect(effect, true)
            binding.editorOverlayView.onShowBoard(false)
            if (viewModel.objectEffectEditorFeatureProvider.requirePauseOnObjectEffectEditing){
                viewModel.playVideo()
            }
        }

        override val videoSize: Size
            get() = viewModel.getPreferredVideoSize()
    }

    /**
     * Every direct child of the overlay except the surface parent, the board and the config viewer
     * is returned as a view to receive window insets.
     */
    override val viewsToApplyInsets: Sequence<View>
        get() = binding.editorOverlayView.children
            .filter {
                it != binding.editorOverlayView.binding.editorSurfaceParentView
                        && it != binding.editorOverlayView.binding.editorBoardView
                        && it != binding.editorOverlayView.binding.viewEditorConfigViewer.editorConfigViewerParentView
            }

    private val videoRanges: VideoRangeList
        get() = viewModel.provideVideoRanges(args.videoRanges)

    override fun getScreenOpenAnalyticsName(): String {
        return "editor"
    }

    override fun onTextEditorEffectChanged(effect: ObjectEffect.TextEffect) {
        // Text editor edits go straight to the view model; an added text arrives as a rendered
        // bitmap with its appearance and default scale.
        viewModel.changeTextEffect(effect)
    }

    override fun onTextEditorEffectAdded(
        bitmap: Bitmap,
        appearanceParams: TextOnVideoAppearanceParams,
        defaultScale: Float
    ) {
        viewModel.putFullRangedTextEffect(bitmap, appearanceParams, defaultScale)
    }

    override fun onTextEditorEffectRemoved(effect: ObjectEffect.TextEffect) {
        viewModel.removeObjectEffect(effect, true)
    }

    override fun onTextEditorDone() {
        // Closing the text editor returns the overlay to its normal state, but only while the
        // fragment is started.
        resetState()
    }

    override fun onStickerEffectAdded(params: StickerEffectCreationParams) {
        viewModel.putFullRangedStickerEffect(params)
    }

    override fun onBottomSheetCanceled() {
        // Kotlin requires the qualified super call because more than one supertype supplies this
        // member; the sticker handler's implementation is the one used.
        super<OnStickerEffectChangeHandler>.onBottomSheetCanceled()
    }

    /**
     * The parent fragment is preferred over the context as the navigation host; if neither
     * implements OnActionCallback an error is logged and navigation is disabled.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        actionCallback = when {
            parentFragment is OnActionCallback -> parentFragment as OnActionCallback
            getContext() is OnActionCallback -> getContext() as OnActionCallback
            else -> {
                val name: String = this@EditorFragment.javaClass.simpleName
                if (getContext() == null) {
                    SdkLogger.error(name, "Fragment not attached to host")
                } else {
                    SdkLogger.error(name, "Can not get ${OnActionCallback::class.java.simpleName} callback")
                }
                null
            }
        }
        // Registered with this fragment as lifecycle owner, so the dispatcher uses the callback
        // only while the fragment is started and drops it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.debug(TAG, "onViewCreated")
        // The view model gets the surface holder, the current range data and the screen-open
        // analytics event before the overlay is configured and observers start.
        viewModel.onCreate(
            binding.editorOverlayView.surfaceHolder,
            videoRanges.data,
            buildScreenOpenAnalyticsEvent()
        )
        initOverlay()
        observeData()
        // The board's size is stored for object-effect placement. If layout is already done it is
        // read now; otherwise a one-shot listener removes itself on the first layout change and
        // reads it then, e.g. a 1080 by 1920 board becomes Size(1080, 1920).
        if (view.isLaidOut && !view.isLayoutRequested) {
            viewModel.objectEffectAreaSize = Size(
                binding.editorOverlayView.binding.editorBoardView.width,
                binding.editorOverlayView.binding.editorBoardView.height
            )
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    viewModel.objectEffectAreaSize = Size(
                        binding.editorOverlayView.binding.editorBoardView.width,
                        binding.editorOverlayView.binding.editorBoardView.height
                    )
                }
            })
        }
    }

    /**
     * A RequestUi result launches the provider's intent through the view model with a weak
     * fragment reference and routes the picked track to handleMusicTrack; a Content result is
     * handled at once; any other result only logs a warning.
     */
    private fun requestRecommendedSoundTrack() {
        SdkLogger.debug("AiClipping", "requestRecommendedSoundTrack")
        viewModel.onAudioBrowserOpen()
        when (val requestResult = viewModel.requestTrack(requireContext())) {
            is ContentFeatureProvider.Result.RequestUi -> viewModel.handleTrack(WeakReference(this), requestResult.intent) {
                handleMusicTrack(it)
            }
            is ContentFeatureProvider.Result.Content -> handleMusicTrack(requestResult.content)
            else -> SdkLogger.warning(TAG, "Cannot pick music: No implementation")
        }
    }

    /**
     * The audio browser is marked closed for every result, null included. A track is accepted if
     * its local URI is a file URL that can be read, or else if all media-storage permissions are
     * granted; toFile runs only after isFileUrl passes, because androidx toFile rejects non-file
     * schemes.
     */
    override fun handleMusicTrack(trackData: TrackData?) {
        SdkLogger.debug(TAG, "handleMusicTrack = $trackData")
        viewModel.onAudioBrowserClose()
        val isFileAccessValid = trackData?.localUri?.let { uri ->
            uri.isFileUrl && uri.toFile().canRead()
        } ?: false
        if (trackData != null) {
            if (isFileAccessValid || requireActivity().permissionsGranted(permissionsAllMediaStorage)) {
                viewModel.handleRequestedAudioTrack(trackData)
            }
        }
    }

    /**
     * The binding is captured before super.onStart and used for all of start's overlay work.
     */
    override fun onStart() {
        val binding = binding
        super.onStart()
        SdkLogger.debug(TAG, "onStart")
        // The overlay counts as opened in normal, color or text-editor state, and content counts
        // as shown only in normal state; in text-editor state, for example, the view model gets
        // true and false.
        val isEditorOverlayOpened = binding.editorOverlayView.isNormalState
                || binding.editorOverlayView.isColorState
                || binding.editorOverlayView.isTextEditorState
        val contentShown = binding.editorOverlayView.isNormalState
        viewModel.onStart(isEditorOverlayOpened, contentShown)

        // The board is shown on every start and hidden in onStop, and the three observers below
        // are added here and removed there.
        binding.editorOverlayView.showBoard(true)
        viewModel.appliedEffectsStateData
            .observe(viewLifecycleOwner) { it?.let { handleAppliedEffectsState(it) } }

        viewModel.objectsEffectsData
            .observe(viewLifecycleOwner) {
                it?.let { binding.editorOverlayView.setObjectEffects(it) }
            }

        viewModel.autoCutTrackName.observe(
            viewLifecycleOwner,
            Observer { binding.editorOverlayView.applyAutoCutMusicState(it) }
        )
    }

    override fun onStop() {
        super.onStop()
        SdkLogger.debug(TAG, "onStop")
        // The view model is told to stop before the board hides and the start-time observers are
        // removed.
        viewModel.onStop()
        binding.editorOverlayView.showBoard(false)
        // Observers here were registered with viewLifecycleOwner and are removed with the same
        // owner, so each start adds them only once.
        viewModel.appliedEffectsStateData.removeObservers(viewLifecycleOwner)
        viewModel.objectsEffectsData.removeObservers(viewLifecycleOwner)
        viewModel.autoCutTrackName.removeObservers(viewLifecycleOwner)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Surface resources are released each time the view is destroyed; onViewCreated passes a
        // new surface holder to onCreate.
        viewModel.releaseResources(binding.editorOverlayView.surfaceHolder)
    }

    override fun onDetach() {
        super.onDetach()
        // The host reference is dropped so nothing navigates through a detached host; the view
        // model is then notified.
        actionCallback = null
        viewModel.onDetach()
    }

    /**
     * When handleBackPressed does not consume the press, this callback disables itself and asks
     * the activity to handle back again, so the press reaches the next callback or the default
     * action.
     */
    private val onBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!handleBackPressed()) {
                this.isEnabled = false
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Returns true when the press was consumed. Overlay states come first: animations swallow the
     * press, visual or time state asks to reset, color state resets and restores the color effect,
     * and any other non-normal state resets. Only in normal state are draft, auto-cut and session
     * rules checked; if none applies, e.g. no draft saving, no auto-cut and nothing to clear or
     * close, viewModel.onBack runs and false lets the activity go back.
     */
    fun handleBackPressed(): Boolean {
        return if (binding.editorOverlayView.isAnimationInProgress) {
            true
        } else if (binding.editorOverlayView.isVisualOrTimeEffectsState) {
            overlayViewCallback.onConfirmCancelVisualOrTimeEffects()
            true
        } else if (binding.editorOverlayView.isColorState) {
            // As the overlay's own back and cancel do, the chosen color effect is taken back
            binding.editorOverlayView.reset()
            overlayViewCallback.onCancel(EDITOR_EFFECT_TYPE_ID_COLOR)
            true
        } else if (!binding.editorOverlayView.isNormalState) {
            binding.editorOverlayView.reset()
            true
        } else when {
            // Back is swallowed while a draft is saving or effects are loading.
            viewModel.isDraftSaving || viewModel.isEffectsLoading -> {
                true
            }
            // Auto-cut effects ask for confirmation only outside drafts mode; inside drafts mode
            // the draft rules below decide.
            viewModel.containsAiClippingEffects() && !viewModel.isDraftsMode -> {
                showConfirmationDialogInternal(EditorAlertType.DISCARD_AUTO_CUT) {
                    viewModel.clearAutoCutSession()
                    actionCallback?.onEditorWithAutoCutAppliedBack()
                }
                true
            }
            viewModel.shouldClearData() -> {
                // The session is cleared before the host navigates back; the RESET_ALL
                // confirmation is shown only when the view model reports changes.
                val closeBlock: () -> Unit = {
                    viewModel.clearCurrentSession()
                    actionCallback?.onEditorBack()
                }
                if (viewModel.containsChanges()) {
                    showConfirmationDialogInternal(EditorAlertType.RESET_ALL, closeBlock)
                } else {
                    closeBlock()
                }
                true
            }
            viewModel.shouldCloseDraft() -> {
                // In drafts mode with changes the popup offers closeDraft(false) to discard or
                // closeDraft(true) to update; otherwise the draft closes without saving.
                // Navigation is not done here: handleWaitingState calls onEditorBack when the view
                // model reports DraftClosed.
                val closeBlock = { isSaveDraft: Boolean -> viewModel.closeDraft(isSaveDraft) }
                if (viewModel.isDraftsMode && viewModel.containsDraftChanges()) {
                    showBackDialog(
                        { closeBlock(false) },
                        { closeBlock(true) }
                    )
                } else {
                    closeBlock(false)
                }
                true
            }
            else -> {
                viewModel.onBack()
                false
            }
        }
    }

    override fun resetState() {
        // Overlay resets are applied only while the fragment is at least started.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            binding.editorOverlayView.reset()
        }
    }

    /**
     * Export takes over playback: the video is paused, the surface hidden and released, and editor
     * options and board gestures disabled until restartView undoes these steps.
     */
    override fun onExportStarted() {
        val binding = binding
        viewModel.pauseVideo()
        binding.editorOverlayView.binding.editorSurfaceView.isVisible = false
        viewModel.releaseResources(binding.editorOverlayView.surfaceHolder)
        binding.editorOverlayView.showEditorOptions(false)
        binding.editorOverlayView.allowBoardGestures(false)
    }

    override fun onExportStopped(deniedStoragePermissions: Boolean) {
        // With storage permissions denied, resources are released again before the view restarts,
        // as it does in every other stop case.
        if (deniedStoragePermissions) {
            viewModel.releaseResources(binding.editorOverlayView.surfaceHolder)
        }
        restartView()
    }

    override fun onExportFinished() {
        restartView()
    }

    /**
     * Registers the view-scoped observers once per view. nonNull() skips null values, and one-shot
     * events are read through getContentIfNotHandled so each is handled only once.
     */
    private fun observeData() {
        val binding = binding
        val viewModel = viewModel

        viewModel.colorEffectData.nonNull().observe(viewLifecycleOwner) {
            binding.editorOverlayView.setColorEffects(it)
        }
        viewModel.effectErrorData.observe(viewLifecycleOwner, Observer { eventOnce ->
            eventOnce?.getContentIfNotHandled()?.let {
                handleEffectErrorData(it)
            }
        })
        viewModel.playState.nonNull().observe(viewLifecycleOwner) {
            // Any state other than PAUSED and USER_TRACKING_TIMELINE shows as playing.
            val isPlaying = it != PlayState.PAUSED && it != PlayState.USER_TRACKING_TIMELINE
            binding.editorOverlayView.changePlayState(isPlaying)
        }
        viewModel.thumbsMetaData.nonNull().observe(viewLifecycleOwner) {
            binding.editorOverlayView.setThumbsMeta(it)
        }
        lifecycleScope.launchWhenCreated { observeThumbnails(viewModel, binding) }

        lifecycleScope.launchWhenCreated {
            // A visible timeline is drawn with the current mute state and applied music effects
            // read at the moment of each emission.
            viewModel.videoTimelineValue.collect { videoTimelineVisible ->
                if (videoTimelineVisible) {
                    binding.editorOverlayView.showVideoTimeline(
                        viewModel.isContentMuted(),
                        viewModel.getAppliedMusicEffects()
                    )
                } else {
                    binding.editorOverlayView.hideVideoTimeline()
                }
            }
        }
        viewModel.editorPositionUpdateData.nonNull().observe(viewLifecycleOwner) {
            binding.editorOverlayView.setProgressPosition(it)
            // The playback position always moves the progress bar; it also extends the effect
            // overlay only while an effect is being applied.
            if (isEffectApplying) {
                binding.editorOverlayView.updateEffect(it)
            }
        }
        viewModel.editorApplyingEffect.observe(
            viewLifecycleOwner,
            Observer {
                // The flag still holds the previous value here, so the overlay effect stops only
                // on a change from applying to a null value; e.g. true followed by null calls
                // stopEffect, then the flag becomes false.
                if (isEffectApplying && it == null) {
                    binding.editorOverlayView.stopEffect()
                }
                isEffectApplying = it != null
                binding.editorOverlayView.setEffectApplying(isEffectApplying)
            })
        viewModel.editorTotalDurationData.nonNull().observe(viewLifecycleOwner) {
            binding.editorOverlayView.setDuration(it)
        }
        viewModel.effectsAppliedData.nonNull().observe(viewLifecycleOwner) {
            binding.editorOverlayView.showUndo(it)
        }
        viewModel.effectsData.nonNull().observe(viewLifecycleOwner) { binding.editorOverlayView.setEffects(it) }
        viewModel.effectHistoryData.nonNull().observe(viewLifecycleOwner) { binding.editorOverlayView.setEffectsHistory(it) }
        viewModel.actionEventData.nonNull().observe(viewLifecycleOwner) {
            // Whatever the unhandled event holds, it shows the not-enough-space snackbar.
            it.getContentIfNotHandled()?.let { notifyNotEnoughSpace() }
        }
        viewModel.playerExceptionData.nonNull().observe(
            viewLifecycleOwner,
            Observer { eventOnce ->
                eventOnce?.getContentIfNotHandled()?.let { event -> handlePlayerError(event) }
            })
        viewModel.interactionOnVideoJustAdded.nonNull().observe(viewLifecycleOwner) {
            // After an interaction is added, the overlay switches to its text-editor state and the
            // host is asked to open interaction editing.
            it.getContentIfNotHandled()?.let { _ ->
                binding.editorOverlayView.onShowTextEditor()
                actionCallback?.onEditorAddInteractionOnVideo()
            }
        }
        viewModel.screenViewportData.nonNull().observe(viewLifecycleOwner) {
            binding.editorOverlayView.setScreenViewport(it)
        }
        viewModel.nextActionData.nonNull().observe(
            viewLifecycleOwner,
            Observer { eventOnce ->
                eventOnce?.getContentIfNotHandled()?.let { event -> handleNextAction(event) }
            })

        // Waiting-state changes drive the wait dialog and draft closing, and are collected only
        // while the fragment is resumed.
        lifecycleScope.launchWhenResumed {
            viewModel.waitingState.collect { state -> handleWaitingState(state) }
        }

        observeRecommendedSoundsData()
    }

    /**
     * Observe all Auto cut LiveData properties
     */
    private fun observeRecommendedSoundsData() {
        // Track states are pushed on every emission; the list scrolls to the top only when the
        // attached one-shot event is unhandled and true.
        viewModel.autoCutMusicState.nonNull().observe(viewLifecycleOwner) { state ->
            binding.editorOverlayView.setAutoCutTracks(state.trackStates)
            if (state.needToScrollEvent.getContentIfNotHandled() == true) {
                binding.editorOverlayView.setMusicListAndScrollToTop(state.trackStates)
            }
        }
        viewModel.trackDownloadErrorEvent.observe(
            viewLifecycleOwner,
            Observer { eventOnce ->
                eventOnce?.getContentIfNotHandled()?.let {
                    // Any unhandled download error event shows the no-internet message in the
                    // auto-cut snackbar.
                    binding.editorOverlayView.showAutoCutSnackBar(R.string.err_no_internet_connection)
                }
            }
        )
        viewModel.recommendedSoundsVolume.nonNull().observe(viewLifecycleOwner) {
            binding.editorOverlayView.setRecommendedSoundsVolume(it)
        }
        viewModel.waveBlocks.nonNull().observe(viewLifecycleOwner) {
            binding.editorOverlayView.setSoundWave(it)
        }
        viewModel.trackCurrentPosition.nonNull().observe(viewLifecycleOwner) {
            binding.editorOverlayView.setTrackPlaybackPosition(it)
        }
        viewModel.adjustTrackData.nonNull().observe(viewLifecycleOwner) {
            binding.editorOverlayView.setAdjustTrackData(it)
        }
        viewModel.adjustTrackDurations.nonNull().observe(viewLifecycleOwner) {
            binding.editorOverlayView.setAdjustTrackDurations(it)
        }
        viewModel.isRecommendedSoundControlsEnable.nonNull().observe(viewLifecycleOwner) {
            binding.editorOverlayView.changeRecommendedSoundControlsEnabling(it)
        }
    }

    private fun initOverlay() {
        binding.editorOverlayView.apply {
            // The close button takes its drafts style in drafts mode. The setters below pass the
            // view-model and editor-config feature flags to the overlay, and the callbacks and
            // image loader are attached last.
            setCloseButtonState(if (viewModel.isDraftsMode) {
                EditorCloseButtonState.DRAFTS
            } else {
                EditorCloseButtonState.NORMAL
            })
            setCallback(overlayViewCallback)
            setSupportsConfigView(viewModel.editorConfig.showEditorConfig)
            setConfig(viewModel.getFormattedConfig())
            setSupportsTimeEffects(viewModel.supportsTimeEffects)
            setSupportsVisualEffects(viewModel.supportsVisualEffects)
            // Mask effects are offered only when the view model supports them, no
            // picture-in-picture was applied and recording without a mask is enabled.
            val mvSupported = viewModel.supportsMaskEffects && !args.pipApplied && args.enableRecordingWithoutMask
            setSupportsMaskEffects(mvSupported)
            setSupportsMusicMixer(viewModel.editorConfig.editorSupportsMusicMixer)
            setSupportsColorEffects(viewModel.editorConfig.getEditorSupportsColorEffects())
            setSupportsTextOnVideo(viewModel.editorConfig.supportsTextOnVideo)
            setSupportsInteractions(viewModel.editorConfig.getEditorSupportsInteractionEffects())
            setSupportsStickersInteractions(viewModel.editorConfig.supportsStickersOnVideo)
            setSupportsBlurEffects(viewModel.editorConfig.supportsBlurEffect)
            setSupportsAutoCut(viewModel.supportsAutoCut)
            setActionEffectCallback(effectCallback)
            setBoardCallback(boardActionCallback)
            setImageLoader(imageLoader)
        }
    }

    private fun handleAppliedEffectsState(state: EditorViewModel.AppliedEffectsState) {
        binding.editorOverlayView.applyEffectsState(state)
    }

    private fun handleCheckedColorEffect(checkableEffect: CheckableArEffect) {
        // The effect is recorded as the last color effect first; unchecked adds its arEffect,
        // checked removes the current color effect.
        viewModel.setLastLutEffect(checkableEffect)
        if (!checkableEffect.checked) {
            viewModel.addNewColorEffect(checkableEffect.arEffect)
        } else {
            viewModel.removeLutEffect()
        }
    }

    private fun handleObjectEffectAction(
        effectType: KClass<out ObjectEffect>,
        effect: ObjectEffect? = null,
        isCaptions: Boolean = false,
    ) {
        // The feature provider opens the right editor for the effect type, with a weak reference
        // to this fragment, the effect to edit if any, the current ranges and the captions flag.
        viewModel.objectEffectEditorFeatureProvider.handleAction(
            WeakReference(this),
            effectType,
            effect,
            videoRanges,
            isCaptions,
        )
    }

    /**
     * Yields null when the effect has no provider, the provider gives nothing, or the drawable is
     * not a VisualEffectDrawable; the overlay starts the effect colour only on success.
     */
    private fun startVisualEffect(effect: Effect): EffectDrawable? {
        return effect.provider?.provide()?.let { effectDrawable ->
            if (effectDrawable is VisualEffectDrawable) {
                binding.editorOverlayView.startEffect(getAssignedOverlayColor(effect))
                return@let effectDrawable
            } else {
                SdkLogger.warning(TAG, "Not supported effect = $effect")
                return@let null
            }
        }
    }

    /**
     * Mask effects follow the same rule as visual effects and also need a VisualEffectDrawable.
     */
    private fun startMaskEffect(effect: Effect): EffectDrawable? {
        return effect.provider?.provide()?.let { effectDrawable ->
            if (effectDrawable is VisualEffectDrawable) {
                binding.editorOverlayView.startEffect(getAssignedOverlayColor(effect))
                return@let effectDrawable
            } else {
                SdkLogger.warning(TAG, "Not supported effect = $effect")
                return@let null
            }
        }
    }

    /**
     * Time effects must provide a SpeedEffectDrawable; any other drawable is logged and gives
     * null.
     */
    private fun startTimeEffect(effect: Effect): EffectDrawable? {
        return effect.provider?.provide()?.let { effectDrawable ->
            if (effectDrawable is SpeedEffectDrawable) {
                binding.editorOverlayView.startEffect(getAssignedOverlayColor(effect))
                return@let effectDrawable
            } else {
                SdkLogger.warning(TAG, "Not supported effect = $effect")
                return@let null
            }
        }
    }

    /**
     * Both blocks default to no-ops, so callers pass only what they need; the provider gets a weak
     * reference to the context and the child fragment manager.
     */
    private fun showConfirmationDialogInternal(
        alertType: AlertType,
        positiveBlock: () -> Unit = { },
        negativeBlock: () -> Unit = { },
    ) {
        viewModel.confirmationDialogProvider.show(
            WeakReference(requireContext()),
            childFragmentManager,
            alertType,
            doOnPositive = positiveBlock,
            doOnNegative = negativeBlock,
        )
    }

    private fun showBackDialog(
        doOnDiscardChanges: () -> Unit,
        doOnUpdateDraft: () -> Unit
    ) {
        // A second press while the popup is showing is ignored.
        if (draftsPopupWindow?.isShowing == true) return
        draftsPopupWindow = viewModel.backDialogProvider.show(
            requireView(),
            binding.editorOverlayView.binding.editorBackView,
            doOnDiscardChanges,
            doOnUpdateDraft
        ).apply {
            setOnDismissListener { draftsPopupWindow = null }
        }
    }

    private fun notifyNotEnoughSpace() {
        showSnackbar(binding.editorParentView, getString(com.fenriro.sdk.core.ui.R.string.err_no_space_left))
    }

    private fun getAssignedOverlayColor(effect: Effect): Int {
        // An explicit colorInt wins; otherwise colorRes is resolved, falling back to the
        // transparent colour when neither is set.
        return effect.colorInt ?: ContextCompat.getColor(
            requireContext(),
            effect.colorRes ?: com.fenriro.sdk.core.ui.R.color.transparent
        )
    }

    private fun restartView() {
        // The view model reopens with the current surface holder and ranges before the surface and
        // controls return, then the video restarts.
        viewModel.onReOpen(binding.editorOverlayView.surfaceHolder, videoRanges.data)
        binding.editorOverlayView.apply {
            binding.editorSurfaceView.isVisible = true
            showEditorOptions(true)
            allowBoardGestures(true)
        }
        viewModel.restartVideo()
    }

    private fun handleEffectErrorData(exception: Exception) {
        showSnackbar(binding.editorParentView, getEffectErrorMessage(exception))
    }

    private fun handlePlayerError(error: PlaybackError) {
        // Video errors are only logged. Effect errors during applying remove the last overlay
        // segment and the applied effect with the reported id.
        when (error) {
            is PlaybackError.Video -> {
            }
            is PlaybackError.Effects -> {
                if (isEffectApplying) {
                    binding.editorOverlayView.removeLastOverlay()
                    viewModel.removeAppliedEffect(error.effectId)
                }
            }
        }
        SdkLogger.warning(TAG, "Player error: Error while playing/seeking video or audio. Event = $error")
    }

    private fun handleNextAction(action: EditorNextAction) {
        // Cancel does nothing, Dialog shows a confirmation with the action's own blocks, and Next
        // runs its lambda at once.
        when (action) {
            EditorNextAction.Cancel -> {
                // Do nothing.
            }
            is EditorNextAction.Dialog -> {
                showConfirmationDialogInternal(action.alertType, action.positiveBlock, action.negativeBlock)
            }
            is EditorNextAction.Next -> {
                action.onActionNext.invoke()
            }
        }
    }

    /**
     * Saving and loading states toggle the matching wait dialog. DraftClosed resets the waiting
     * state before the host navigates back, and any other state is ignored.
     */
    internal fun handleWaitingState(state: EditorViewModel.WaitingState) {
        val binding = binding
        when (state) {
            EditorViewModel.WaitingState.DraftSaving -> binding.editorOverlayView.showWaitDialog(true, EditorWaitDialogState.SAVING)
            EditorViewModel.WaitingState.DraftSaved -> binding.editorOverlayView.showWaitDialog(false, EditorWaitDialogState.SAVING)
            EditorViewModel.WaitingState.DraftClosed -> {
                viewModel.resetWaitingState()
                actionCallback?.onEditorBack()
            }
            EditorViewModel.WaitingState.EffectsLoading,
            EditorViewModel.WaitingState.EffectActivation -> {
                binding.editorOverlayView.showWaitDialog(true, EditorWaitDialogState.LOADING)
            }
            EditorViewModel.WaitingState.EffectsLoaded,
            EditorViewModel.WaitingState.EffectActivated -> {
                binding.editorOverlayView.showWaitDialog(false, EditorWaitDialogState.LOADING)
            }
            else -> {}
        }
    }

    /**
     * The checks are ordered, so a network failure takes the network message even if the exception
     * is also one of the listed types. For any other exception its own message is shown, or the
     * unknown-error string if it has none; e.g. a NotEnoughDiskSpaceException with no network
     * problem gives the no-space string.
     */
    private fun getEffectErrorMessage(e: Exception): String {
        val resId = when {
            e.isNetworkUnavailableError() -> com.fenriro.sdk.arcloud.R.string.exception_msg_network_unavailable
            e is UnpackFileException || e is EffectNotFoundException ->
                com.fenriro.sdk.arcloud.R.string.exception_msg_mask_is_not_found
            e is NotEnoughDiskSpaceException -> com.fenriro.sdk.arcloud.R.string.exception_msg_no_space_left
            e is MaskNotFoundException -> com.fenriro.sdk.arcloud.R.string.exception_msg_mask_is_not_available
            e is EffectsServerException -> com.fenriro.sdk.arcloud.R.string.exception_msg_server_is_not_available
            else -> return e.message ?: getString(com.fenriro.sdk.arcloud.R.string.exception_msg_unknown_error)
        }
        return getString(resId)
    }
}
