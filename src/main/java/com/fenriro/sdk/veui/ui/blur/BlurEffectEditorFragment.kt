/*
 * Hosts a blur-effect editor that shows the video on a surface, a multi-row timeline of effects, a
 * board where blur shapes are dragged, and buttons to add circles or squares or delete. Input from
 * the playback controls, the timeline callback, the board callback and the button adapter goes to
 * the activity-scoped view model. Its LiveData and Flow values flow back into the views through
 * observeData. The view model must get the surface holder and video ranges from prepare before
 * observers attach. The board size is pushed once layout is known. Cancel and system back go
 * through backPressedData; done saves and pops.
 */
package com.fenriro.sdk.veui.ui.blur

import android.content.Context
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Size
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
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
import com.fenriro.sdk.veui.data.blur.BlurEffectTimelineEditorAction
import com.fenriro.sdk.veui.databinding.FragmentTimelineEditorBinding
import com.fenriro.sdk.veui.domain.EditorAlertType
import com.fenriro.sdk.veui.domain.EffectError
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.ActionButtonsAdapter
import com.fenriro.sdk.veui.ui.PlaybackControllerView
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineAction
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.lang.ref.WeakReference

internal class BlurEffectEditorFragment : SdkBaseFragment(R.layout.fragment_timeline_editor) {

    private val binding by viewBinding(FragmentTimelineEditorBinding::bind)
    /**
     * The getter reads binding on each call, so it is only valid while the fragment's view exists.
     */
    override val viewsToApplyInsets: Sequence<View> get() = sequenceOf(binding.timelineEffectEditorParentView)


    /**
     * The view model is scoped to the activity, so its state outlives this fragment's view;
     * release in onDestroyView and prepare in onViewCreated bracket each use.
     */
    private val viewModel: BlurEffectEditorViewModel by activityViewModel()

    companion object {
        const val TAG = "BlurEditorFragment"

        const val EXTRA_VIDEO_RANGES = "EXTRA_VIDEO_RANGES"
        const val EXTRA_SELECTED_EFFECT_UUID = "EXTRA_SELECTED_EFFECT_UUID"

        // The UUID may be null and is passed unchanged to the view model as the initial selection.
        @JvmStatic
        fun newInstance(
            videoRanges: VideoRangeList,
            selectedEffectUuid: ParcelUuid?
        ): BlurEffectEditorFragment {
            return BlurEffectEditorFragment().apply {
                arguments = bundleOf(
                    EXTRA_VIDEO_RANGES to videoRanges,
                    EXTRA_SELECTED_EFFECT_UUID to selectedEffectUuid
                )
            }
        }
    }

    /**
     * Read only on the main thread, hence no lock. A missing extra throws at first access, which
     * is in onViewCreated.
     */
    private val videoRanges: VideoRangeList by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable(EXTRA_VIDEO_RANGES)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    private val selectedEffectUuid by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<ParcelUuid>(EXTRA_SELECTED_EFFECT_UUID)
    }

    /**
     * cancel takes the same path as the system back button, so unsaved changes get the same
     * confirmation. done saves before popping the back stack.
     */
    private val playbackControllerCallback = object : PlaybackControllerView.Callback {
        override fun cancel() {
            viewModel.handleOnBackPressed()
        }

        override fun switchPlayback() {
            viewModel.changePlayState()
        }

        override fun done() {
            viewModel.saveEffects()
            closeBlurEffectEditor()
        }
    }

    /**
     * Enabled from creation and registered with this fragment as lifecycle owner in onAttach, so
     * it intercepts back only while the fragment is started and is dropped when it is destroyed.
     */
    private val onBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.handleOnBackPressed()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackCallback)
    }

    /**
     * Built lazily at its first use in initView. Both add actions are ignored unless
     * availableToAddEffect returns true; Delete is forwarded without a check.
     */
    private val actionButtonsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ActionButtonsAdapter(viewModel.getAvailableActions()) { action ->
            when (action) {
                is BlurEffectTimelineEditorAction.AddCircle -> {
                    if (viewModel.availableToAddEffect()) {
                        viewModel.addBlurEffect(ObjectEffect.BlurEffect.ShapeType.Circle)
                    }
                }
                is BlurEffectTimelineEditorAction.AddSquare -> {
                    if (viewModel.availableToAddEffect()) {
                        viewModel.addBlurEffect(ObjectEffect.BlurEffect.ShapeType.Square)
                    }
                }
                is BlurEffectTimelineEditorAction.Delete -> {
                    viewModel.deleteSelectedEffect()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before prepare so the view model has the selection when it starts.
        viewModel.initialSelectedEffect = selectedEffectUuid
        // Must run before observeData so the player is bound to this surface when the first values
        // arrive. toList copies the ranges into a plain List.
        viewModel.prepare(binding.timelineEffectEditorSurfaceView.holder, videoRanges.data.toList())

        initView()
        observeData()

        // The board's width and height are 0 until the first layout pass. If layout is already
        // done and none is pending, the size is read now. Otherwise a one-shot listener on the
        // root view reads it after layout and then removes itself, so later layouts do not push it
        // again.
        if (view.isLaidOut && !view.isLayoutRequested) {
            viewModel.objectEffectAreaSize = (
                Size(
                    binding.timelineEffectEditorBoardView.width,
                    binding.timelineEffectEditorBoardView.height
                )
            )
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    viewModel.objectEffectAreaSize = (
                        Size(
                            binding.timelineEffectEditorBoardView.width,
                            binding.timelineEffectEditorBoardView.height
                        )
                    )
                }
            })
        }
    }

    override fun getScreenOpenAnalyticsName(): String? {
        return null
    }

    /**
     * Called each time the fragment leaves the started state, not only when it is closed.
     */
    override fun onStop() {
        super.onStop()
        viewModel.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The surface holder is detached before release, and both happen while the binding is
        // still read here.
        viewModel.clearPlayerSurfaceHolder(binding.timelineEffectEditorSurfaceView.holder)
        viewModel.release()
    }

    private fun initView() = with(binding) {
        timelineEffectEditorVideoTimelineView.run {
            actionCallback = timelineCallback
            setVideoRanges(videoRanges.data)
            updateTotalDuration(videoRanges.data.calculateDuration())
            // Resolved by Koin from the named qualifier on first access, which is the next line.
            val objectEffectTimelineViewProvider: TimelineViewProvider by inject(
                named("objectEffectTimelineViewProvider")
            )
            setTimelineViewProvider(objectEffectTimelineViewProvider)
            // The initial row count comes from the view model; it is set again whenever the effect
            // list changes.
            setTimelineCount(viewModel.timelineCount)
            setMaxVisibleTimelineCount(viewModel.getMaxVisibleTimelineCount())
            showVideoVolume(false)
        }

        playbackView.callback = playbackControllerCallback

        timelineEffectEditorActionButtonsRecyclerView.adapter = actionButtonsAdapter

        // Koin builds the loader with this fragment's context as its parameter.
        val imageLoader: ImageLoader by inject { parametersOf(requireContext()) }
        timelineEffectEditorBoardView.run {
            setImageLoader(imageLoader)
            onActionCallback = boardActionCallback
            isVisible = true
        }
    }

    /**
     * The LiveData observers use viewLifecycleOwner, so they detach in onDestroyView. The
     * thumbnail Flow is collected in the fragment's lifecycleScope and suspends while the fragment
     * is not started.
     */
    private fun observeData() = with(viewModel) {
        playState.nonNull().observe(viewLifecycleOwner) { isPlaying ->
            binding.playbackView.play(isPlaying)
        }

        // The same millisecond position drives both the timeline cursor and the board, keeping
        // them in step with the player.
        playerPositionMsData.nonNull().observe(viewLifecycleOwner) { positionMs ->
            binding.timelineEffectEditorVideoTimelineView.setPlayerPosition(positionMs.toLong())
            binding.timelineEffectEditorBoardView.setPosition(positionMs.toLong())
        }

        thumbsMetaData.observe(viewLifecycleOwner) { thumbsMeta ->
            if (thumbsMeta != null) {
                binding.timelineEffectEditorVideoTimelineView.setThumbsMeta(thumbsMeta)
            }
        }

        lifecycleScope.launchWhenStarted {
            viewModel.indexedThumbBitmapFlow.collect { mediaBitmaps ->
                binding.timelineEffectEditorVideoTimelineView.setThumbs(mediaBitmaps)
            }
        }

        // The timeline receives only BlurEffect entries, while the board gets the full list as a
        // set. The row count is refreshed before submitting so every effect has a row. Edit
        // buttons show only when at least one blur effect exists.
        effectListData.nonNull().observe(viewLifecycleOwner) { effects ->
            val mediaEffects = effects.filterIsInstance<ObjectEffect.BlurEffect>()

            binding.timelineEffectEditorVideoTimelineView.run {
                setTimelineCount(viewModel.timelineCount)
                submitEffectList(mediaEffects)
            }
            binding.timelineEffectEditorBoardView.setEffects(effects.toSet())
            actionButtonsAdapter.switchEditButtonsVisible(mediaEffects.isNotEmpty())
        }

        // A null selection disables the edit buttons, so Delete is only enabled while an effect is
        // selected.
        selectedEffect.observe(viewLifecycleOwner) { effect ->
            binding.timelineEffectEditorVideoTimelineView.setSelectedEffect(effect)
            actionButtonsAdapter.switchEditButtonsEnabled(effect != null)
        }

        addEffectActionAvailable.nonNull().observe(viewLifecycleOwner) { available ->
            actionButtonsAdapter.switchSourceButtonsEnabled(available)
        }

        // The error is taken through contentIfNotHandled; nothing is shown when the event is null
        // or that yields null.
        effectError.observe(viewLifecycleOwner) { errorEvent ->
            errorEvent?.contentIfNotHandled?.let(::showEffectError)
        }

        screenViewportData.observe(viewLifecycleOwner) { viewport ->
            binding.timelineEffectEditorBoardView.screenViewport = viewport
        }

        // The event is consumed through contentIfNotHandled. With unsaved changes a confirmation
        // dialog opens; otherwise the editor closes at once.
        backPressedData.observe(viewLifecycleOwner) { eventHandled ->
            eventHandled?.contentIfNotHandled?.let {
                if (viewModel.containsChanges()) {
                    showExitConfirmationDialog()
                } else {
                    closeBlurEffectEditor()
                }
            }
        }
    }

    private fun closeBlurEffectEditor() {
        parentFragmentManager.popBackStack()
    }

    /**
     * Uses the child fragment manager and a weak context reference. The positive action discards
     * changes first, then pops the editor.
     */
    private fun showExitConfirmationDialog() {
        viewModel.confirmationDialogProvider.show(
            contextRef = WeakReference(requireContext()),
            fragmentManager = childFragmentManager,
            alertType = EditorAlertType.RESET_EFFECTS,
            doOnPositive = {
                viewModel.discardChanges()
                closeBlurEffectEditor()
            }
        )
    }

    /**
     * The minimum duration is converted from milliseconds to seconds for the message; for example,
     * 1500 ms gives 1.5. Any other error type yields an empty string, which is still passed to
     * showSnackbar.
     */
    private fun showEffectError(error: EffectError) {
        val errorDescription = when (error) {
            EffectError.InvalidDurationError -> getString(
                R.string.error_invalid_duration_object_effect,
                viewModel.objectEditorConfig.objectEffectMinDurationMs / 1000f
            )
            EffectError.NoSpaceError -> getString(R.string.error_no_space)
            else -> ""
        }

        binding.effectEditorParentView.showSnackbar(errorDescription)
    }

    private val timelineCallback = object : TimelineContainerView.ActionCallback {
        override fun onLoadThumbs(thumbParams: ThumbParams) {
            viewModel.requestThumbs(
                thumbParams,
                videoRanges.data
            )
        }

        override fun onPositionChanged(positionMs: Long, pauseVideo: Boolean, fromUser: Boolean) {
            // The timeline position is narrowed from Long to Int milliseconds before it reaches
            // the view model.
            viewModel.setVideoPosition(positionMs.toInt(), pauseVideo, fromUser)
        }

        override fun onEffectChanged(effect: TimedEffect) {
            // A hard cast: any TimedEffect that is not an ObjectEffect throws ClassCastException
            // here.
            viewModel.updateEffect(effect as ObjectEffect)
        }

        // Returns null for every effect, so no recalculated effect is handed back to the timeline.
        override fun recalculateEffect(effect: TimedEffect) = null

        override fun changeEffectSelection(effect: TimedEffect?) {
            // A safe cast: a selection that is not an ObjectEffect reaches the view model as null.
            viewModel.changeEffectSelection(effect as? ObjectEffect)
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

        override val supportsScale: Boolean = true
        override val supportsTimePointers: Boolean = true
        override val supportsTimelineCountIncrement: Boolean = true

        // Both getters query the view model on every read, so they follow its current
        // configuration.
        override val minEffectDurationMs: Long get() {
            return viewModel.getMinEffectDurationMs()
        }

        override val aspectRatio: Float get() {
            return viewModel.provideThumbAspect()
        }

        override fun shouldUpdateEffectViewImmediately(effect: TimedEffect): Boolean {
            return false
        }
    }

    /**
     * A drag selects its effect on start and pushes coordinates on every move. The final
     * coordinates go to updateCaptionsCoordinates when the gesture ends. The inDeleteArea flag and
     * onDelete trigger nothing; deletion goes only through the Delete button.
     */
    private val boardActionCallback = object : BoardView.OnActionCallback {
        override fun onStartAction(effect: ObjectEffect) {
            viewModel.selectEffect(effect)
        }

        override fun onEndAction(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams) {
            viewModel.updateCaptionsCoordinates(effect, coordinatesParams)
        }

        override fun onMove(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams, inDeleteArea: Boolean) {
            viewModel.updateEffectCoordinates(effect, coordinatesParams)
        }

        // A tap on an effect selects it; a tap with no effect, null, clears the selection.
        override fun onClick(effect: ObjectEffect?) {
            if (effect != null) {
                viewModel.selectEffect(effect)
            } else {
                viewModel.removeEffectSelection()
            }
        }

        override fun onDelete(effect: ObjectEffect) {}

        // Read from the view model on each access, so it reflects the current preferred size.
        override val videoSize: Size get() = viewModel.getPreferredVideoSize()
    }
}
