/*
 * Runs the video trimming screen. It reads the clip list, track data, aspect settings and flags
 * from the fragment arguments, passes them to a Koin-provided VideoTrimmerViewModel, and routes
 * every click, drag and range change from its views to calls on that view model. Results come back
 * through LiveData and Flow observers, which update the timeline, the single-clip trimmer and the
 * list adapters, and drive handleState, which decides which panel is shown. The host is reached
 * through ActionCallback and OnGalleryResultHandler: onAttach resolves both and onDetach clears
 * them. onViewCreated must run the data onCreate, initViews, prepare and observeData in that
 * order, and back presses go through handleBackPressed before the system default runs.
 */
package com.fenriro.sdk.veui.ui.trimmer

import android.content.Context
import android.os.Bundle
import android.util.Range
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.data.AdvancedAudioVolumeParams
import com.fenriro.sdk.core.data.OnGalleryResultHandler
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.whenStateAtLeast
import com.fenriro.sdk.core.media.asSystemAudioVolume
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.GalleryPermissionRequestConsumer
import com.fenriro.sdk.core.ui.GalleryPermissionRequestHandler
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.getBooleanFromAttr
import com.fenriro.sdk.core.ui.ext.permissionsAllMediaStorage
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.permissionsGranted
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.setVisibleOrGoneWithAlpha
import com.fenriro.sdk.core.ui.ext.setVisibleOrInvisibleWithAlpha
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.ThumbParams
import com.fenriro.sdk.veui.data.TimelineMode
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.databinding.FragmentVideoTrimmerBinding
import com.fenriro.sdk.veui.domain.EditorAlertType
import com.fenriro.sdk.veui.domain.TrimmerAction
import com.fenriro.sdk.veui.ui.TrimmerResultObserver
import com.fenriro.sdk.veui.ui.widget.TrimmerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineAction
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode.NONE
import kotlinx.coroutines.flow.combine
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Implements the gallery-permission consumer and the volume bottom-sheet callback so the host and
 * the sheet can call back in. Each of those calls is forwarded to the view model.
 */
class VideoTrimmerFragment : SdkBaseFragment(R.layout.fragment_video_trimmer),
    GalleryPermissionRequestConsumer,
    AdvancedAudioVolumeBottomSheet.AdvancedAudioVolumeCallback {

    /**
     * The view model is obtained through Koin's viewModel delegate, so it is scoped to this
     * fragment and outlives its view.
     */
    private val viewModel: VideoTrimmerViewModel by viewModel()

    /**
     * Binding over the layout passed to the base constructor; every access resolves against the
     * fragment's current view.
     */
    private val binding: FragmentVideoTrimmerBinding by viewBinding(FragmentVideoTrimmerBinding::bind)

    /**
     * Read once, with no synchronisation, on first access. It is null when the argument is absent,
     * and the same value is passed to prepare both in onViewCreated and in resetState.
     */
    private val trackData by lazy(NONE) {
        requireArguments().getParcelable<TrackData?>(EXTRA_TRACK_DATA)
    }

    /**
     * Defaults to true when the key is absent. The key literal is the same one newInstance writes,
     * and the value is ANDed with editorConfig.supportsGalleryOnTrimmer to enable the gallery
     * entry.
     */
    private val enableRecordingWithoutMask by lazy(NONE) {
        requireArguments().getBoolean(
            "ENABLE_RECORDING_WITHOUT_MASK", true
        )
    }
    /**
     * Optional aspect settings. They are null unless newInstance got a value, and they are handed
     * unchanged to the view model's onCreate.
     */
    private val aspectSettings by lazy(NONE) {
        requireArguments().getParcelable<AspectSettings?>(EXTRA_ASPECT_SETTINGS)
    }

    /**
     * Pausing before the aspect is applied means the preview does not keep playing while the frame
     * shape changes.
     */
    private val aspectsAdapter: AspectSettingsAdapter = AspectSettingsAdapter { aspect ->
        viewModel.pauseVideo()
        viewModel.selectAspectSettings(aspect)
    }

    /**
     * A selected transition is only forwarded; the list itself is refreshed through the
     * checkableTransitions observer.
     */
    private val transitionsAdapter: TransitionsAdapter = TransitionsAdapter { transition ->
        viewModel.selectTransition(transition)
    }

    /**
     * ADJUST_VOLUME is handled here because it opens a child bottom sheet, seeded with the
     * picture-in-picture volume params. Every other action is forwarded to the view model.
     */
    private val timelineActionsAdapter = TrimmerActionButtonsAdapter { action ->
        if (action == TrimmerAction.ADJUST_VOLUME) {
            showVolumeDialog(viewModel.getPipVolumeParams())
        } else {
            viewModel.onActionSelected(action)
        }
    }

    /**
     * Enabled from creation, so the system back button always reaches handleBackPressed first.
     * When that returns false, the callback disables itself before calling activity.onBackPressed.
     * Otherwise the dispatcher would hand the press straight back to this callback instead of the
     * next handler or the default.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!handleBackPressed()) {
                isEnabled = false
                activity?.onBackPressed()
            }
        }
    }

    /**
     * The sheet height is the space below the preview surface. For example, a parent of height
     * 2000 with the surface parent at y 100 and height 1200 gives top 1300 and a sheet height of
     * 700 px.
     */
    private fun showVolumeDialog(volumeParams: AdvancedAudioVolumeParams) {
        val top =
            binding.trimmerSurfaceParentView.height + binding.trimmerSurfaceParentView.y.toInt()
        AdvancedAudioVolumeBottomSheet.newInstance(
            binding.trimmerParentView.height - top, volumeParams
        ).show(childFragmentManager, "AdvancedAudioVolume")
    }

    /**
     * Handles the single-clip trimmer. Each range change first moves the floating time label, then
     * pushes the new range to the view model with playback stopped.
     */
    private val singleTrimmerActionCallback = object : TrimmerView.ActionCallback {
        override fun onRangeChanged(
            range: Range<Long>,
            lastTouchedPositionMs: Long,
            isChangingInProgress: Boolean
        ) {
            changeTrimmerPositionTextCoordinates(range)
            viewModel.updateTrimVideoRange(
                range,
                lastTouchedPositionMs,
                stopPlayback = true,
                isChangingInProgress = isChangingInProgress
            )
        }

        // Thumbnail loading requests from the trimmer view are forwarded so the view model can
        // produce frames for it.
        override fun onLoadThumbs(thumbParams: TrimmerView.ThumbParams) {
            viewModel.setTrimmerThumbParams(thumbParams)
        }
    }

    /**
     * Bridges timeline events to the view model. The timeline reads the getters below on demand,
     * so each read reflects the current view model and config values.
     */
    private val timelineCallback = object : TimelineContainerView.ActionCallback {

        override val supportsScale: Boolean = true

        override fun getFormattedDuration(durationMs: Long): String {
            return viewModel.timelineDurationFormatter.format(durationMs)
        }

        // Adding a source requires availableToAddNewSourcesData to be exactly true, so null blocks
        // it like false. With all media permissions granted the gallery opens directly. Otherwise
        // the host is asked to request them, and the answer arrives in
        // onGalleryPermissionsGranted.
        override fun onAddVideoClicked() {
            if (viewModel.availableToAddNewSourcesData.value == true) {
                viewModel.pauseVideo()
                val activity = requireActivity()
                if (activity.permissionsGranted(permissionsAllMediaStorage)) {
                    openGallery()
                } else {
                    actionCallback?.onGalleryPermissionsRequest()
                }
            } else {
                // With no context the snackbar shows an empty message. Otherwise the message is
                // filled in with the configured maxMediaSources count.
                val msg = context?.getString(
                    R.string.err_trimmer_max_videos,
                    viewModel.editorConfig.maxMediaSources
                ) ?: ""
                binding.trimmerParentView.showSnackbar(msg)
            }
        }

        // Unavailable transitions show an error whose argument is 500 ms converted to seconds by
        // CoreTimeUtils.milli2sec.
        override fun onTransitionClicked(data: TransitionData) {
            if (data.isAvailable) {
                viewModel.showTransitions(data)
            } else {
                binding.trimmerParentView.showSnackbar(
                    getString(
                        R.string.err_transition_disabled,
                        CoreTimeUtils.milli2sec(500L)
                    )
                )
            }
        }

        override val aspectRatio: Float
            get() = viewModel.provideThumbAspect()

        override fun onVideoRangeChanged(range: VideoRecordRange) {
            viewModel.updateRange(range)
        }

        override fun onVideoRangeClicked(range: VideoRecordRange?) {
            viewModel.onVideoRangeClicked(range)
        }

        override fun onVideoRangeLongClicked(range: VideoRecordRange) {
            viewModel.showThumbs(range)
        }

        override fun onActionStarted(action: TimelineAction) {
            viewModel.onTimelineActionStarted()
        }

        // Position updates from the timeline reach the view model only while the preview is open;
        // in the other states they are ignored.
        override fun onPositionChanged(
            positionMs: Long, pauseVideo: Boolean, fromUser: Boolean
        ) {
            if (viewModel.isPreviewOpen()) {
                viewModel.setTimelinePosition(positionMs, pauseVideo)
            }
        }

        override fun onTimelineDurationChanged(durationMs: Long) {
            viewModel.setTimelineDuration(durationMs)
        }

        override fun onLoadThumbs(thumbParams: ThumbParams) {
            viewModel.setTimelineThumbParams(thumbParams)
        }

        // Read from editorConfig on each access, so the timeline always enforces the current
        // minimum clip length.
        override val minRangeDurationMs: Long
            get() = viewModel.editorConfig.trimmerMinSourceVideoDurationMs
    }

    /**
     * Lazy because it needs requireContext and viewModel.trimRule, neither of which is usable
     * while the fragment is being constructed. Keeping a single instance lets handleBackPressed
     * and showResetDialog remove exactly the observer that observeTrimResult registered.
     */
    private val trimmerResultObserver by lazy(NONE) {
        object : TrimmerResultObserver(
            requireContext(),
            viewModel.trimRule.minVideoDurationMs,
            viewModel.trimRule.maxVideoDurationMs
        ) {
            /**
             * On success the trimmed ranges and the track data go to the host, which opens the
             * editor.
             */
            override fun doOnSuccess(success: VideoTrimmerViewModel.TrimmerResult.Success) {
                actionCallback?.onTrimmerOpenEditor(success.videoRecordRanges, success.trackData)
            }

            /**
             * Progress shows the wait overlay. Failure hides it again and shows the failure
             * message only when it is non-null.
             */
            override fun doOnProgress() {
                binding.trimmerWaitDialog.isVisible = true
            }

            override fun doOnFailure(failure: Failure) {
                binding.trimmerWaitDialog.isVisible = false
                failure.message?.let { binding.trimmerParentView.showSnackbar(it) }
            }
        }
    }

    /**
     * The loader is injected with this fragment as its Koin parameter.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this@VideoTrimmerFragment) }

    /**
     * Lazy because it needs the view model's duration formatter. If thumbSelectVideo returns false
     * for a tapped item, the tap is treated as finishing the screen and performDoneAction runs.
     */
    private val videoThumbAdapter: ThumbsAdapter by lazy(NONE) {
        ThumbsAdapter(
            imageLoader, viewModel.timelineDurationFormatter
        ) {
            if (!viewModel.thumbSelectVideo(it)) {
                viewModel.performDoneAction()
            }
        }
    }

    /**
     * Resolved in onAttach and nulled in onDetach. Every call site uses a safe call, so events
     * arriving while detached are dropped.
     */
    var actionCallback: ActionCallback? = null
    private var galleryResultHandler: OnGalleryResultHandler? = null
    /**
     * Set from a theme attribute in initViews. It gates the play button in setPlayButtonVisibility
     * and in the Preview state.
     */
    private var supportsPlayButton: Boolean = false

    /**
     * Host contract: ready after gallery sources are applied, back from the cancel button, and
     * open the editor with the trim result.
     */
    interface ActionCallback : GalleryPermissionRequestHandler {
        fun onTrimmerReady()
        fun onTrimmerBack()
        fun onTrimmerOpenEditor(videoRanges: List<VideoRecordRange>, trackData: TrackData?)
    }

    /**
     * Supports drag reordering of thumbnails. Dragging is allowed only with at least two items, a
     * move swaps videos in the view model, and changeSelection ignores isSelected and just selects
     * the position.
     */
    private val videoThumbTouchCallback = object : DraggableVideoThumbCallback.ActionCallback {
        override fun onItemMoved(from: Int, to: Int) {
            viewModel.swapVideo(from, to)
        }

        override fun isDraggingAllowed(): Boolean {
            return videoThumbAdapter.currentList.size > 1
        }

        override fun changeSelection(position: Int, isSelected: Boolean) {
            viewModel.thumbSelectVideo(position)
        }
    }

    override val viewsToApplyInsets: Sequence<View>
        get() = sequenceOf(binding.trimmerParentView)

    override fun getScreenOpenAnalyticsName(): String {
        return "trimmer"
    }

    /**
     * Stores the flag, then re-applies the button's current visibility through the gate. A hidden
     * button therefore stays hidden, and a visible one is hidden if the theme disables it.
     */
    private fun setSupportsPlayButton(value: Boolean) {
        supportsPlayButton = value
        setPlayButtonVisibility(binding.trimPlayButton.isVisible)
    }

    // Base methods.

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that implements the callback wins over the host context. When neither
        // implements it, an error is logged and the field stays null.
        actionCallback = when {
            parentFragment is ActionCallback -> parentFragment as ActionCallback
            this.context is ActionCallback -> this.context as ActionCallback
            this.context == null -> {
                SdkLogger.error(javaClass.simpleName, "Fragment not attached to host")
                null
            }
            else -> {
                SdkLogger.error(
                    javaClass.simpleName,
                    "Can not get ${ActionCallback::class.java.simpleName} callback"
                )
                null
            }
        }
        // Resolved with the same precedence as actionCallback: parent fragment first, then the
        // host context.
        galleryResultHandler =
            when {
                parentFragment is OnGalleryResultHandler -> parentFragment as OnGalleryResultHandler
                this.context is OnGalleryResultHandler -> this.context as OnGalleryResultHandler
                this.context == null -> {
                    SdkLogger.error(javaClass.simpleName, "Fragment not attached to host")
                    null
                }
                else -> {
                    SdkLogger.error(
                        javaClass.simpleName,
                        "Can not get ${OnGalleryResultHandler::class.java.simpleName} callback"
                    )
                    null
                }
            }
        // Registering with this fragment as the lifecycle owner ties the callback to the
        // fragment's lifecycle, so the dispatcher drops it once the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes a weak reference so the view model, which outlives the view, does not hold this
        // fragment strongly.
        viewModel.onCreate(WeakReference(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.debug(TAG, "onViewCreated")
        // The video list is mandatory; a missing argument throws IllegalArgumentException before
        // anything is prepared.
        val parcelableVideoList = requireArguments().getParcelable<VideoRangeList?>(
            EXTRA_VIDEO_LIST
        )
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
        viewModel.onCreate(
            parcelableVideoList.data,
            requireArguments().getBoolean(EXTRA_SESSION_WAS_RESTORED, false),
            aspectSettings,
            buildScreenOpenAnalyticsEvent(),
        )
        // Views and their callbacks are set up before the player is prepared on the surface
        // holder. Observers come last, so the current LiveData values land on views that are
        // already configured.
        initViews()

        viewModel.prepare(binding.trimSurfaceView.holder, trackData)
        observeData()
    }

    override fun onResume() {
        super.onResume()
        SdkLogger.debug(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        SdkLogger.debug(TAG, "onStop")

        // Stopping pauses playback and stops the trimmer thread with false. The exit paths in
        // handleBackPressed and showResetDialog pass true instead.
        viewModel.pauseVideo()
        viewModel.stopTrimmerThread(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SdkLogger.debug(TAG, "onDestroyView")
        // The surface holder is detached from the view model before resources are released. The
        // adapters are fragment fields that outlive the view, so they are unset here and the
        // destroyed RecyclerViews no longer reference them.
        viewModel.clearSurfaceHolder(binding.trimSurfaceView.holder)
        viewModel.releaseResources()
        binding.trimmerAspectsRecyclerView.adapter = null
        binding.trimmerTransitionsRecyclerView.adapter = null
        binding.trimmerTimelineActionButtonsRecyclerView.adapter = null
        binding.trimmerThumbsRecyclerView.adapter = null
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing both host references means later view model callbacks reach no stale host.
        actionCallback = null
        galleryResultHandler = null
    }
    // end base methods.

    override fun onGalleryPermissionsGranted(result: Boolean) {
        // A denied permission is ignored silently; only a grant opens the gallery.
        if (result) {
            openGallery()
        }
    }

    /**
     * Hides the surface while the player is prepared again on the same holder with the same track
     * data, then shows it again.
     */
    override fun resetState() {
        binding.trimSurfaceView.isGone = true
        viewModel.prepare(binding.trimSurfaceView.holder, trackData)
        binding.trimSurfaceView.isVisible = true
    }

    /**
     * An empty selection still tells the host the trimmer is ready. Otherwise the host is told
     * only after applyResources invokes its completion lambda.
     */
    fun addFromGallery(videoSources: List<VideoRecordRange>) {
        if (videoSources.isEmpty()) {
            actionCallback?.onTrimmerReady()
        } else {
            viewModel.applyResources(videoSources) {
                actionCallback?.onTrimmerReady()
            }
        }
    }

    /**
     * Returns true when the press was consumed. Cases: performCancelAction consumed it;
     * single-video mode with exactly two back-stack entries opens the single-video reset dialog;
     * unsaved changes open the reset-all dialog; otherwise the session is torn down and false lets
     * the system handle back.
     */
    fun handleBackPressed(): Boolean {
        if (!viewModel.performCancelAction()) {
            // With a null activity the count comparison is false, so the check falls through to
            // the containsChanges branch.
            if (viewModel.isSingleVideoMode && activity?.supportFragmentManager?.backStackEntryCount == 2) {
                showResetDialog(EditorAlertType.RESET_SINGLE_VIDEO)
            } else if (viewModel.containsChanges()) {
                showResetDialog(EditorAlertType.RESET_ALL)
            } else {
                // The result observer is removed first, so no trim result reaches doOnSuccess or
                // doOnFailure while the pending result is declined and the session cleared. The
                // cast yields null when the value is not an Event, in which case decline is
                // skipped.
                viewModel.resultData.removeObserver(trimmerResultObserver)
                (viewModel.resultData.value as? Event<VideoTrimmerViewModel.TrimmerResult?>)?.decline()
                viewModel.stopTrimmerThread(true)
                viewModel.clearCurrentSession()
                return false
            }
            return true
        } else {
            return true
        }
    }

    /**
     * The result observer is detached for as long as the dialog is open. Confirming tears down the
     * session, disables the back callback and re-dispatches back. Dismissing or declining
     * re-registers the same observer through observeTrimResult.
     */
    private fun showResetDialog(alertType: EditorAlertType) {
        viewModel.resultData.removeObserver(trimmerResultObserver)
        viewModel.confirmationDialogProvider.show(
            contextRef = WeakReference(requireContext()),
            fragmentManager = childFragmentManager,
            alertType = alertType,
            doOnPositive = {
                (viewModel.resultData.value as? Event<VideoTrimmerViewModel.TrimmerResult?>)?.decline()
                viewModel.stopTrimmerThread(true)
                viewModel.clearCurrentSession()
                backPressedCallback.isEnabled = false
                activity?.onBackPressed()
            },
            doOnBack = ::observeTrimResult,
            doOnNegative = ::observeTrimResult,
        )
    }

    fun clearLastCreatedSlideshows() {
        viewModel.clearLastCreatedSlideshows()
    }

    /**
     * Called from onViewCreated before prepare and observeData. The timeline is set to single mode
     * without volume controls, with thumbnail params set directly and gallery support gated by
     * both config and the argument flag.
     */
    private fun initViews() {
        binding.trimmerTimelineView.actionCallback = timelineCallback
        binding.trimmerTimelineView.mode = TimelineMode.SINGLE
        binding.trimmerTimelineView.shouldSetThumbsParamsDirectly = true
        binding.trimmerTimelineView.showVideoVolume(false)
        binding.trimmerTimelineView.supportsTransitions(viewModel.editorConfig.supportsTransitions)
        binding.trimmerTimelineView.setSupportsGallery(
            viewModel.editorConfig.supportsGalleryOnTrimmer && enableRecordingWithoutMask
        )
        // The one-fire-per-interval listener drops rapid repeated taps, so togglePlay is not fired
        // twice by a double tap.
        binding.trimPlayButton.setOneFirePerIntervalClickListener {
            viewModel.togglePlay()
        }

        binding.singleTrimmerView.actionCallback = singleTrimmerActionCallback

        // The theme attribute decides whether the play control may ever be shown.
        setSupportsPlayButton(
            binding.trimmerParentView.context.getBooleanFromAttr(R.attr.trimmer_play_control_visible)
        )

        binding.trimAspectBtn.setOneFirePerIntervalClickListener {
            viewModel.showAspects()
        }
        // Cancel only notifies the host; it does not run handleBackPressed.
        binding.trimmerActionCancelButton.setOneFirePerIntervalClickListener {
            actionCallback?.onTrimmerBack()
        }
        binding.trimmerActionDoneButton.setOneFirePerIntervalClickListener {
            viewModel.performDoneAction()
        }
        binding.trimmerAspectsRecyclerView.adapter = aspectsAdapter
        // Item animators are turned off on the aspect, transition and action lists, so
        // re-submitting them for a selection change redraws without animation.
        binding.trimmerAspectsRecyclerView.itemAnimator = null
        binding.trimmerTransitionsRecyclerView.adapter = transitionsAdapter
        binding.trimmerTransitionsRecyclerView.itemAnimator = null
        binding.trimmerTimelineActionButtonsRecyclerView.adapter = timelineActionsAdapter
        binding.trimmerTimelineActionButtonsRecyclerView.itemAnimator = null

        binding.trimmerThumbsRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.trimmerThumbsRecyclerView.adapter = videoThumbAdapter
        // Only change animations are zeroed, so selection updates redraw instantly while moves,
        // which drag reordering produces, keep their animation.
        binding.trimmerThumbsRecyclerView.itemAnimator?.changeDuration = 0L

        ItemTouchHelper(DraggableVideoThumbCallback(videoThumbTouchCallback))
            .attachToRecyclerView(binding.trimmerThumbsRecyclerView)
    }

    @Suppress("UNCHECKED_CAST")
    private fun observeData() {
        // Every LiveData observer is tied to viewLifecycleOwner, so it is removed when the view is
        // destroyed and re-added on the next onViewCreated.
        viewModel.trimmerActions.observe(viewLifecycleOwner) {
            timelineActionsAdapter.submitList(it)
        }
        viewModel.timelineVideoData.nonNull().observe(viewLifecycleOwner) {
            binding.trimmerTimelineView.setVideoRanges(it.videos, it.transitions)
        }

        viewModel.timelineSelectedRangeData.observe(viewLifecycleOwner) {
            binding.trimmerTimelineView.setSelectedRange(it)
        }

        // The same player position feeds whichever view is active: the single-clip trimmer while
        // trim is open, otherwise the timeline.
        viewModel.playerPositionData.nonNull().observe(viewLifecycleOwner) { positionMs ->
            if (viewModel.isTrimOpen()) {
                binding.singleTrimmerView.setPlayerPosition(positionMs)
            } else {
                binding.trimmerTimelineView.setPlayerPosition(positionMs)
            }
        }
        viewModel.availableToAddNewSourcesData.nonNull().observe(viewLifecycleOwner) {
            binding.trimmerTimelineView.availableToAddNewSources(it)
        }
        // Each error event is consumed once through getContentIfNotHandled, so it is not shown
        // again when the observer re-attaches. DELETE and SPLIT each map to their own message.
        viewModel.actionsError.nonNull().observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { error ->
                val res = when (error) {
                    VideoTrimmerViewModel.ActionError.DELETE -> {
                        R.string.trimmer_error_delete
                    }
                    VideoTrimmerViewModel.ActionError.SPLIT -> {
                        R.string.trimmer_error_split
                    }
                }
                binding.trimmerParentView.showSnackbar(res)
            }
        })
        // Trimmer params are one-shot events as well, so the trimmer view is configured once per
        // emission.
        viewModel.trimmerParamsData.nonNull().observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { params ->
                binding.singleTrimmerView.setParams(params)
            }
        })
        // Collected through the fragment's lifecycleScope while at least STARTED. combine emits
        // only after both flows have produced a value, then again on any change. Only EditText
        // states overwrite a label; any other state leaves the button text as it is.
        lifecycleScope.launchWhenStarted {
            viewModel.trimmerActionDoneButtonText.combine(viewModel.trimmerActionCancelButtonText) { done, cancel ->
                return@combine done to cancel
            }.collect { (done, cancel) ->
                if (done is TimelineActionTextState.EditText) {
                    binding.trimmerActionDoneButton.text = done.text
                }
                if (cancel is TimelineActionTextState.EditText) {
                    binding.trimmerActionCancelButton.text = cancel.text
                }
            }
        }
        // Thumbnail metadata for the timeline is consumed once per event.
        viewModel.timelineThumbParams.nonNull()
            .observe(viewLifecycleOwner, Observer<Event<ThumbCollectorThread.ResultVideoThumbsMeta>> {
                it.getContentIfNotHandled()?.let { meta ->
                    binding.trimmerTimelineView.setThumbsMeta(meta)
                }
            })

        lifecycleScope.launchWhenStarted {
            viewModel.trimmerThumbYOffset.collect {
                binding.singleTrimmerView.setThumbYOffset(it)
            }
        }
        viewModel.rotation.nonNull().observe(viewLifecycleOwner) {
            binding.singleTrimmerView.thumbsRotation = it
        }

        // Every state emission reconfigures panel visibility through handleState.
        viewModel.stateData.nonNull().observe(viewLifecycleOwner) {
            handleState(it)
        }
        // The timeline total is the sum of all clip durations, for example [3000, 4500] gives 7500
        // ms. The label below the trimmer shows only the changed video's duration.
        viewModel.durationResultData.nonNull().observe(viewLifecycleOwner) { result ->
            binding.trimmerTimelineView.updateTotalDuration(result.durationList.sum())
            binding.singleTrimmerTotalTimeView.text =
                timelineCallback.getFormattedDuration(result.changedVideoDurationMs)
        }
        // The play icon comes from a theme attribute. A null attribute leaves the current icon in
        // place.
        viewModel.playState.nonNull().observe(viewLifecycleOwner) {
            it.iconAttrResId?.let { iconAttr ->
                binding.trimPlayButton.setImageResource(requireContext().getResIdFromAttr(iconAttr))
            }
        }
        // Registered alongside the other view-bound observers, so the trim result follows the view
        // lifecycle.
        observeTrimResult()

        viewModel.aspectSettingsData.nonNull().observe(viewLifecycleOwner) { settings ->
            aspectsAdapter.submitList(settings) {
                // The scroll runs after the diff is committed, and only while the fragment is at
                // least created and has a view. If nothing is checked, indexOfFirst yields -1.
                whenStateAtLeast(Lifecycle.State.CREATED) {
                    if (view != null) binding.trimmerAspectsRecyclerView.scrollToPosition(settings.indexOfFirst { it.checked })
                }
            }
        }
        // Uses the same post-diff scroll to the checked item as the aspects list.
        viewModel.checkableTransitions.nonNull().observe(viewLifecycleOwner) { transitions ->
            transitionsAdapter.submitList(transitions) {
                whenStateAtLeast(Lifecycle.State.CREATED) {
                    if (view != null) binding.trimmerTransitionsRecyclerView.scrollToPosition(transitions.indexOfFirst { it.checked })
                }
            }
        }

        viewModel.checkableVideoThumbs.nonNull().observe(viewLifecycleOwner) {
            videoThumbAdapter.submitList(it)
        }
    }

    /**
     * Internal so it can also serve as the dialog's back and negative handlers. It always
     * registers the same lazy observer instance with the view lifecycle owner.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun observeTrimResult() {
        viewModel.resultData.observe(viewLifecycleOwner, trimmerResultObserver)
    }

    /**
     * Each state shows its own panel and hides the others. Panels switch between visible and
     * invisible, keeping their layout space, while the aspect and play buttons switch between
     * visible and gone. Preview sets the play button from supportsPlayButton, Thumbs and
     * Transitions hide it, and Aspects and Trimmer leave it unchanged.
     */
    private fun handleState(state: VideoTrimmerViewModel.State) {
        when (state) {
            is VideoTrimmerViewModel.State.Aspects -> {
                binding.trimmerAspectsRecyclerView.setVisibleOrInvisibleWithAlpha(true)
                binding.trimAspectBtn.setVisibleOrGoneWithAlpha(false)
                binding.trimmerTimelineActionButtonsRecyclerView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerTimelineView.setVisibleOrInvisibleWithAlpha(false)
                binding.singleTrimmerView.setVisibleOrInvisibleWithAlpha(false)
                binding.singleTrimmerTotalTimeView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerThumbsHintText.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerThumbsRecyclerView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerTransitionsRecyclerView.setVisibleOrInvisibleWithAlpha(false)
            }
            is VideoTrimmerViewModel.State.Preview -> {
                // Only Preview can show the aspect button, and then only when the state's
                // aspectVisibility allows it.
                binding.trimAspectBtn.setVisibleOrGoneWithAlpha(state.aspectVisibility)
                binding.trimmerTimelineActionButtonsRecyclerView.setVisibleOrInvisibleWithAlpha(true)
                binding.trimmerTimelineView.setVisibleOrInvisibleWithAlpha(true)
                binding.singleTrimmerView.setVisibleOrInvisibleWithAlpha(false)
                binding.singleTrimmerTotalTimeView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerAspectsRecyclerView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerTransitionsRecyclerView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerThumbsHintText.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerThumbsRecyclerView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimPlayButton.setVisibleOrGoneWithAlpha(supportsPlayButton)
            }
            is VideoTrimmerViewModel.State.Thumbs -> {
                binding.trimmerThumbsRecyclerView.setVisibleOrInvisibleWithAlpha(true)
                binding.trimmerThumbsHintText.setVisibleOrInvisibleWithAlpha(true)
                binding.trimAspectBtn.setVisibleOrGoneWithAlpha(false)
                binding.trimPlayButton.setVisibleOrGoneWithAlpha(false)
                binding.trimmerTimelineActionButtonsRecyclerView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerTimelineView.setVisibleOrInvisibleWithAlpha(false)
                binding.singleTrimmerView.setVisibleOrInvisibleWithAlpha(false)
                binding.singleTrimmerTotalTimeView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerAspectsRecyclerView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerTransitionsRecyclerView.setVisibleOrInvisibleWithAlpha(false)
            }
            is VideoTrimmerViewModel.State.Trimmer -> {
                // The trimmer view is put into trimmer state before it is faded in.
                binding.singleTrimmerView.setTrimmerState(true)
                binding.singleTrimmerView.setVisibleOrInvisibleWithAlpha(true)
                binding.singleTrimmerTotalTimeView.setVisibleOrInvisibleWithAlpha(true)
                binding.trimAspectBtn.setVisibleOrGoneWithAlpha(false)
                binding.trimmerTimelineActionButtonsRecyclerView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerTimelineView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerAspectsRecyclerView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerTransitionsRecyclerView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerThumbsHintText.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerThumbsRecyclerView.setVisibleOrInvisibleWithAlpha(false)
            }
            is VideoTrimmerViewModel.State.Transitions -> {
                binding.trimmerTransitionsRecyclerView.setVisibleOrInvisibleWithAlpha(true)
                binding.trimPlayButton.setVisibleOrGoneWithAlpha(false)
                binding.trimAspectBtn.setVisibleOrGoneWithAlpha(false)
                binding.trimmerTimelineActionButtonsRecyclerView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerTimelineView.setVisibleOrInvisibleWithAlpha(false)
                binding.singleTrimmerView.setVisibleOrInvisibleWithAlpha(false)
                binding.singleTrimmerTotalTimeView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerAspectsRecyclerView.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerThumbsHintText.setVisibleOrInvisibleWithAlpha(false)
                binding.trimmerThumbsRecyclerView.setVisibleOrInvisibleWithAlpha(false)
            }
        }
    }

    /**
     * Every outcome that yields media is passed to the gallery handler in ADD_TO_TRIMMER mode with
     * an empty bundle. A UI request is launched by the view model through a weak fragment
     * reference, and a null list, from either path, becomes an empty one. Any other result is only
     * logged.
     */
    private fun openGallery() {
        val res = viewModel.requestMediaContent(requireContext())
        when (res) {
            is ContentFeatureProvider.Result.RequestUi -> viewModel.handleMediaData(
                WeakReference(this),
                res.intent
            ) {
                galleryResultHandler?.handleGalleryResult(
                    OpenGalleryMode.ADD_TO_TRIMMER, it ?: emptyList(), Bundle.EMPTY
                )
            }
            is ContentFeatureProvider.Result.Content -> galleryResultHandler?.handleGalleryResult(
                OpenGalleryMode.ADD_TO_TRIMMER, res.content ?: emptyList(), Bundle.EMPTY
            )
            else -> SdkLogger.debug(TAG, "Cannot open gallery: FeatureProvider result is NULL")
        }
    }

    /**
     * The button is shown only when the caller asks for it and the theme supports it.
     */
    private fun setPlayButtonVisibility(isVisible: Boolean) {
        binding.trimPlayButton.isVisible = isVisible && supportsPlayButton
    }

    /**
     * The label x is the handle's share of the image area plus the trimmer's start margin and
     * image offset, centred on the label. For example, pos 2500 of 10000 ms with width 800, margin
     * 16 and start 24 gives 200 + 40 = 240, so a 60 px label sits at 210.
     */
    private fun changeTrimmerPositionTextCoordinates(contentRange: Range<Long>) {
        // Mode 1 moves the start of the range, mode 2 moves its end.
        val posMs: Long? = when (binding.singleTrimmerView.mode) {
            1 -> {
                contentRange.lower
            }
            2 -> {
                contentRange.upper
            }
            else -> null
        }
        if (posMs != null) {
            // Without an active range the method returns before the isGone line, so the label
            // keeps whatever visibility it already had.
            val videoRecordRange = viewModel.activeVideoRecordRange ?: return
            val progressX =
                (posMs.toFloat() / videoRecordRange.durationMs) * binding.singleTrimmerView.imageAreaWidth +
                        ((binding.singleTrimmerView.layoutParams.takeIf { it is ViewGroup.MarginLayoutParams } as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) +
                        binding.singleTrimmerView.imageAreaStart
            // The label is placed above the trimmer by its own bottom margin, with a margin of 0
            // when its layout params carry none.
            binding.singleTrimmerCurrentTimeView.x =
                progressX - binding.singleTrimmerCurrentTimeView.width / 2
            binding.singleTrimmerCurrentTimeView.y = binding.singleTrimmerView.y.minus(
                (binding.singleTrimmerCurrentTimeView.layoutParams.takeIf { it is ViewGroup.MarginLayoutParams } as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )
            binding.singleTrimmerCurrentTimeView.text =
                viewModel.timelineDurationFormatter.format(posMs)
        }
        // Any mode other than 1 or 2 yields null and hides the label.
        binding.singleTrimmerCurrentTimeView.isGone = posMs == null
    }

    companion object {
        const val TAG = "VideoTrimmerFragment"
        const val EXTRA_VIDEO_LIST = "EXTRA_VIDEO_LIST"
        const val EXTRA_TRACK_DATA = "EXTRA_TRACK_DATA"
        const val EXTRA_ASPECT_SETTINGS = "EXTRA_ASPECT_SETTINGS"
        const val EXTRA_SESSION_WAS_RESTORED = "EXTRA_SESSION_WAS_RESTORED"

        /**
         * Builds the arguments read by the lazy fields and onViewCreated. Track data and aspect
         * settings may be null, and the recording flag is stored under the literal key that
         * enableRecordingWithoutMask reads.
         */
        fun newInstance(
            videos: VideoRangeList, trackData: TrackData?,
            sessionWasRestored: Boolean,
            aspectSettings: AspectSettings? = null,
            enableRecordingWithoutMask: Boolean
        ): VideoTrimmerFragment = VideoTrimmerFragment().apply {
            arguments = bundleOf(
                EXTRA_VIDEO_LIST to videos,
                EXTRA_TRACK_DATA to trackData,
                EXTRA_SESSION_WAS_RESTORED to sessionWasRestored,
                EXTRA_ASPECT_SETTINGS to aspectSettings,
                "ENABLE_RECORDING_WITHOUT_MASK" to enableRecordingWithoutMask
            )
        }
    }

    /**
     * Apply saves the pending volumes. The two change callbacks convert the sheet's integer volume
     * with asSystemAudioVolume before passing it on.
     */
    override fun onAdvancedVolumeApply() {
        viewModel.saveVolumeChanges()
    }

    override fun onAdvancedOriginalVolumeChanged(volume: Int) {
        viewModel.setOriginalAudioVolume(volume.asSystemAudioVolume())
    }

    override fun onAdvancedAdditionalVolumeChanged(volume: Int) {
        viewModel.setAdditionalAudioVolume(volume.asSystemAudioVolume())
    }

    /**
     * Discard hands back the values the sheet started with, and either may be null, so the view
     * model can restore them.
     */
    override fun onAdvancedVolumeDiscard(
        previousOriginalVolume: Int?,
        previousAdditionalVolume: Int?
    ) {
        viewModel.discardVolumes(previousOriginalVolume, previousAdditionalVolume)
    }

    /**
     * Whether a volume drag is in progress is forwarded unchanged.
     */
    override fun onVolumeChangeInProgress(isInProgress: Boolean) {
        viewModel.handleVolumeChanges(isInProgress)
    }
}
