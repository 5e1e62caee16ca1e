/*
 * Runs the music editing screen: a video timeline, playback controls, a voice recording button and
 * a row of action buttons, all driven by a view model shared with the host activity. User input
 * flows one way: widget callbacks, action clicks, permission results and volume sheet callbacks
 * all call into the view model. Results come back through LiveData observers and one thumbnail
 * flow that update the views, and the viewState value decides which of the four UI layouts is
 * shown. The lifecycle sets the order of calls: the back callback is registered on attach, the
 * view model gets a weak reference on create, the player is prepared before the views are wired
 * and observed, playback stops on stop, and the surface is cleared and the player released when
 * the view is destroyed.
 */
package com.fenriro.sdk.veui.ui.music

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.data.AnimationProvider
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getDescription
import com.fenriro.sdk.core.media.asSystemAudioVolume
import com.fenriro.sdk.core.media.asUserAudioVolume
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.OnMusicTrackHandler
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.ThumbParams
import com.fenriro.sdk.veui.data.TimelineMode
import com.fenriro.sdk.veui.data.music.MusicEffectTimelineEditorAction
import com.fenriro.sdk.veui.databinding.FragmentTimelineEditorBinding
import com.fenriro.sdk.veui.domain.EditorAlertType
import com.fenriro.sdk.veui.domain.EffectError
import com.fenriro.sdk.veui.domain.TimelineEffectEditorAction
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.music.MusicEffectError
import com.fenriro.sdk.veui.ui.ActionButtonsAdapter
import com.fenriro.sdk.veui.ui.PlaybackControllerView
import com.fenriro.sdk.veui.ui.music.MusicEditorViewModel.MusicEditorViewState.EDIT_MUSIC
import com.fenriro.sdk.veui.ui.music.MusicEditorViewModel.MusicEditorViewState.EDIT_VIDEO_VOLUME
import com.fenriro.sdk.veui.ui.music.MusicEditorViewModel.MusicEditorViewState.START_VOICE_RECORDING
import com.fenriro.sdk.veui.ui.music.MusicEditorViewModel.MusicEditorViewState.STOP_VOICE_RECORDING
import com.fenriro.sdk.veui.ui.trimmer.AdvancedAudioVolumeBottomSheet
import com.fenriro.sdk.veui.ui.widget.music.VoiceRecordingButton
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineAction
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode.NONE
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.qualifier.named

class MusicEditorFragment :
    SdkBaseFragment(R.layout.fragment_timeline_editor),
    OnMusicTrackHandler, EditVolumeCallback, AdvancedAudioVolumeBottomSheet.AdvancedAudioVolumeCallback {

    /**
     * TAG labels log lines, and EXTRA_VIDEO_RANGES is the argument key that newInstance writes and
     * videoRanges reads.
     */
    companion object {
        const val TAG = "MusicEditorFragment"
        const val EXTRA_VIDEO_RANGES = "EXTRA_VIDEO_RANGES"

        @JvmStatic
        fun newInstance(videoRanges: VideoRangeList): MusicEditorFragment {
            return MusicEditorFragment().apply {
                arguments = bundleOf(EXTRA_VIDEO_RANGES to videoRanges)
            }
        }
    }

    private val binding: FragmentTimelineEditorBinding by viewBinding(FragmentTimelineEditorBinding::bind)
    /**
     * The view model is scoped to the activity, so it outlives this fragment's view; prepare, stop
     * and release are driven explicitly from the lifecycle methods below.
     */
    private val viewModel: MusicEditorViewModel by activityViewModel()

    /**
     * Read lazily and without synchronization, on first use from view setup or timeline callbacks.
     * A missing parcelable throws IllegalArgumentException rather than leaving the editor with no
     * ranges.
     */
    private val videoRanges: VideoRangeList by lazy(NONE) {
        requireArguments().getParcelable<VideoRangeList>(EXTRA_VIDEO_RANGES)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    /**
     * Activity result launchers must be registered while the fragment is being constructed, so
     * this is a field initializer. The lambda receives whether RECORD_AUDIO was granted; a denial
     * does nothing.
     */
    private val requestPermission: ActivityResultLauncher<String> = registerForActivityResult(RequestPermission()) {
        // one permission
        if (it) {
            viewModel.handleOpenVoiceRecording()
        }
    }

    /**
     * Cancel goes through the same back handling as the system back button, so unsaved changes
     * still ask for confirmation.
     */
    private val playbackControllerCallback = object : PlaybackControllerView.Callback {
        override fun cancel() {
            viewModel.handleOnBackPressed()
        }

        override fun switchPlayback() {
            viewModel.changePlayState()
        }

        override fun done() {
            // The recording container's visibility doubles as the mode flag. It is shown by
            // prepareUiToRecordVoice and hidden by prepareUiToEditMusic, so Done finishes a voice
            // recording there and otherwise saves all effects and leaves.
            if (binding.timelineEffectEditorVoiceRecordingContainer.isVisible) {
                viewModel.onVoiceRecordingDone()
            } else {
                viewModel.saveMusicEffects()
                closeMusicEditor()
            }
        }
    }

    /**
     * The button's start and stop events mark where a voice recording begins and ends; the view
     * model answers through applyingVoiceRecording.
     */
    private val voiceRecordingButtonCallback = object : VoiceRecordingButton.Callback {
        override fun onStartVoiceRecording() {
            viewModel.startApplyingVoiceRecording()
        }

        override fun onStopVoiceRecording() {
            viewModel.stopApplyingVoiceRecording()
        }
    }

    /**
     * Any action type not listed here is ignored. Adding a track is gated by availableToAddEffect,
     * so a refused add shows nothing from this fragment.
     */
    private val onActionClick: (TimelineEffectEditorAction) -> Unit = { action: TimelineEffectEditorAction ->
        when (action) {
            // Action to add a new music track to the timeline
            is MusicEffectTimelineEditorAction.AddTrack, is MusicEffectTimelineEditorAction.AddEffect -> {
                if (viewModel.availableToAddEffect()) {
                    pickMusicTrack(action)
                }
            }
            is MusicEffectTimelineEditorAction.AddVoiceRecording -> {
                val context = requireContext()
                // With permission already granted, recording opens at once. Otherwise the system
                // prompt is launched, and requestPermission opens recording only if the user
                // grants it.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    viewModel.handleOpenVoiceRecording()
                } else {
                    requestPermission.launch(Manifest.permission.RECORD_AUDIO)
                }
            }
            // Action to open the editor bottom sheet for the currently selected music track
            is MusicEffectTimelineEditorAction.Edit -> {
                EditTrackBottomSheet.newInstance().show(childFragmentManager, "EditTrackBottomSheet")
            }
            is MusicEffectTimelineEditorAction.Effects -> {
                EditEqualizerEffectsBottomSheet.newInstance().show(childFragmentManager, "EditEqualizerEffectsBottomSheet")
            }
            // Action to delete the currently selected music track from the timeline
            is MusicEffectTimelineEditorAction.Delete -> {
                viewModel.deleteSelectedEffect()
            }
            is MusicEffectTimelineEditorAction.Volume -> {
                // Volume editing goes through a view state change, and the viewState observer
                // opens the sheet via showEditVolume.
                viewModel.setViewState(EDIT_VIDEO_VOLUME)
            }
        }
    }


    /**
     * Starts with no buttons; initView and the playState observer fill it through
     * updateActionButtonsAdapter.
     */
    private val actionButtonsAdapter = ActionButtonsAdapter(emptyList(), onActionClick)

    /**
     * Enabled from the start, so system back never closes the screen directly. The view model
     * emits backPressedCallback, and observeData then chooses between the confirmation dialog and
     * closing.
     */
    private val onBackCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.handleOnBackPressed()
        }
    }

    /**
     * Only the parent view gets window insets applied.
     */
    override val viewsToApplyInsets: Sequence<View>
        get() = sequenceOf(binding.timelineEffectEditorParentView)

    /**
     * Validates the picked track by its Uri. An acceptable track is added
     * to the track list, otherwise a snackbar with the error is shown.
     */
    override fun handleMusicTrack(trackData: TrackData?) {
        // A null track leaves state unchanged.
        if (trackData == null) {
            // just a clear state
        } else {
            // A track is accepted only if it passes validation by local Uri against the configured
            // minimum audio duration.
            val validationResult = viewModel.trackDataValidator.validateByUri(trackData.localUri, viewModel.musicEditorConfig.minAudioDurationMs)
            if (validationResult != TrackDataValidationResult.ACCEPTABLE) {
                val errorMessage = validationResult.getDescription(requireContext())
                // A rejected track whose result has no description is dropped with no message and
                // is not added.
                if (errorMessage != null) {
                    showSnackbar(binding.effectEditorParentView, errorMessage)
                    return
                }
            } else {
                handleProvidedTrack(trackData)
            }
        }
    }

    /**
     * Passing this fragment as lifecycle owner ties the back callback to its lifecycle, so the
     * dispatcher removes it when the fragment is destroyed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A WeakReference keeps the activity-scoped view model from holding this fragment strongly
        // after it is gone.
        viewModel.onCreate(WeakReference(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The player needs the surface holder and the ranges before initView, whose last step,
        // setupInitialVideoVolume, relies on a prepared view model.
        viewModel.prepare(binding.timelineEffectEditorSurfaceView.holder, videoRanges.data.toList())

        initView()
        observeData()
    }

    override fun onPause() {
        super.onPause()
        // Stops the timer animation on the recording button so it does not keep running off
        // screen.
        binding.timelineEffectEditorVoiceRecordingBtn.cancelTimerAnimation()
    }

    override fun onStop() {
        super.onStop()
        viewModel.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The surface holder is detached before release, while the binding is still readable in
        // onDestroyView.
        viewModel.clearPlayerSurfaceHolder(binding.timelineEffectEditorSurfaceView.holder)
        viewModel.release()
    }

    /**
     * The video flag is not used; every change goes to the main video volume, converted with
     * asSystemAudioVolume. The label in observeData converts back with asUserAudioVolume.
     */
    override fun onVolumeChanged(value: Int, video: Boolean) {
        viewModel.setVideoVolume(value.asSystemAudioVolume())
    }

    /**
     * Volume changes were already applied live through onVolumeChanged, so applying only returns
     * to music editing.
     */
    override fun onVolumeApply(video: Boolean, initialVolume: Int, resultVolume: Int) {
        viewModel.setViewState(EDIT_MUSIC)
    }

    override fun onAdvancedVolumeApply() {
        SdkLogger.debug(TAG, "onAdvancedVolumeApply")
        viewModel.setViewState(EDIT_MUSIC)
    }

    /**
     * The previous volumes are restored before leaving volume mode, so live changes made in the
     * sheet are undone.
     */
    override fun onAdvancedVolumeDiscard(previousOriginalVolume: Int?, previousAdditionalVolume: Int?) {
        viewModel.discardVolumes(previousOriginalVolume, previousAdditionalVolume)
        viewModel.setViewState(EDIT_MUSIC)
    }

    /**
     * Original and additional tracks have separate setters; both values use the same system volume
     * conversion.
     */
    override fun onAdvancedOriginalVolumeChanged(volume: Int) {
        viewModel.setVideoVolume(volume.asSystemAudioVolume())
    }

    override fun onAdvancedAdditionalVolumeChanged(volume: Int) {
        viewModel.setAdditionalVideoTrackVolume(volume.asSystemAudioVolume())
    }

    /**
     * A null value means there is nothing to restore; the screen still returns to music editing.
     */
    override fun onVolumeDiscard(value: Int?, video: Boolean) {
        if (value != null) {
            viewModel.setVideoVolume(value.asSystemAudioVolume())
        }
        viewModel.setViewState(EDIT_MUSIC)
    }

    /**
     * Both volume sheets report a drag in progress through the same view model handler.
     */
    override fun onEditVolumeChangeInProgress(isInProgress: Boolean) {
        viewModel.handleVolumeChanges(isInProgress)
    }

    override fun onVolumeChangeInProgress(isInProgress: Boolean) {
        viewModel.handleVolumeChanges(isInProgress)
    }

    private fun initView() {
        // Resolved by Koin qualifier; the lazy delegate looks it up on the next line, its first
        // use.
        val provider by inject<AnimationProvider>(named("voiceRecordTimerAnimationProvider"))
        binding.timelineEffectEditorVoiceRecordingBtn.setTimerAnimationProvider(provider)
        binding.timelineEffectEditorVideoTimelineView.setVideoRanges(videoRanges.data)
        // Bridges timeline gestures and data requests to the view model; the supports* flags below
        // turn off scaling, time pointers and timeline count changes for this editor.
        binding.timelineEffectEditorVideoTimelineView.actionCallback = (
            object : TimelineContainerView.ActionCallback {
                override fun shouldUpdateEffectViewImmediately(effect: TimedEffect): Boolean = true
                override fun onActionStarted(action: TimelineAction) {
                    viewModel.onTimelineActionStarted()
                }

                // Left empty, in line with supportsTimelineCountIncrement returning false.
                override fun incrementTimelineCount(topIncrement: Boolean) {}

                override val minEffectDurationMs: Long
                    get() = viewModel.musicEditorConfig.minAudioDurationMs

                override val aspectRatio: Float
                    get() = viewModel.provideThumbAspect()

                override fun onLoadThumbs(thumbParams: ThumbParams) {
                    viewModel.requestThumbs(thumbParams, videoRanges.data)
                }

                override fun getFormattedDuration(durationMs: Long): String {
                    return viewModel.timelineDurationFormatter.format(durationMs)
                }

                override val supportsScale: Boolean get() = false

                override fun onVideoRangeClicked(range: VideoRecordRange?) {}

                override fun onPositionChanged(positionMs: Long, pauseVideo: Boolean, fromUser: Boolean) {
                    // The timeline reports Long milliseconds, while the view model takes an Int
                    // position.
                    viewModel.setVideoPosition(positionMs.toInt(), pauseVideo, fromUser)
                }

                override val supportsTimePointers: Boolean
                    get() = false

                override fun changeEffectSelection(effect: TimedEffect?) {
                    // A safe cast: an effect that is not an EditorMusicEffect is passed as null,
                    // the same as clearing the selection.
                    viewModel.changeEffectSelection(effect as? EditorMusicEffect)
                }

                override val supportsTimelineCountIncrement: Boolean
                    get() = false

                override fun onEffectChanged(effect: TimedEffect) {
                    // Unlike changeEffectSelection, this cast is unchecked, so any other effect
                    // type throws ClassCastException.
                    viewModel.updateEffect(effect as EditorMusicEffect)
                }

                override fun recalculateEffect(effect: TimedEffect): TimedEffect? {
                    return viewModel.recalculateEffect(effect as EditorMusicEffect)
                }
            }
        )
        val viewProvider by inject<TimelineViewProvider>(named("musicEffectTimelineViewProvider"))
        binding.timelineEffectEditorVideoTimelineView.setTimelineViewProvider(viewProvider)
        // The number of music rows on the timeline comes from the editor config.
        binding.timelineEffectEditorVideoTimelineView.setTimelineCount(viewModel.musicEditorConfig.musicTimelineCount)
        binding.timelineEffectEditorVideoTimelineView.showVideoVolume(false)
        // The total duration is computed from all video ranges, so the timeline covers the whole
        // edited video.
        binding.timelineEffectEditorVideoTimelineView.updateTotalDuration(videoRanges.data.calculateDuration())
        binding.playbackView.callback = playbackControllerCallback
        binding.timelineEffectEditorVoiceRecordingBtn.callback = voiceRecordingButtonCallback
        // Undo discards the just-recorded voice take. It shows the record button again, which
        // prepareUiToEditRecordVoice had hidden, so a new take can start.
        binding.voiceRecordingControllerUndoButton.setOneFirePerIntervalClickListener {
            binding.timelineEffectEditorVoiceRecordingBtn.isVisible = true
            viewModel.resetVoiceRecording()
        }
        binding.timelineEffectEditorActionButtonsRecyclerView.adapter = actionButtonsAdapter
        // Buttons start in their not-playing set; the playState observer replaces them as playback
        // toggles.
        updateActionButtonsAdapter(false)
        viewModel.setupInitialVideoVolume()
    }

    private fun updateActionButtonsAdapter(playing: Boolean) {
        // The view model returns a different button list for the playing and paused states.
        actionButtonsAdapter.buttons = viewModel.getAvailableActions(playing)
    }

    private fun observeData() {
        // Each play state change updates both the play icon and the action buttons, so editing
        // actions follow playback.
        viewModel.playState.nonNull().observe(viewLifecycleOwner) {
            binding.playbackView.play(it)
            updateActionButtonsAdapter(it)
        }

        // Each view state maps to one layout routine; EDIT_VIDEO_VOLUME opens a bottom sheet
        // instead of changing the layout.
        viewModel.viewState.nonNull().observe(viewLifecycleOwner) { viewState ->
            when (viewState) {
                EDIT_MUSIC -> prepareUiToEditMusic()
                START_VOICE_RECORDING -> prepareUiToRecordVoice()
                STOP_VOICE_RECORDING -> prepareUiToEditRecordVoice()
                EDIT_VIDEO_VOLUME -> showEditVolume()
            }
        }

        // Keeps the timeline cursor in step with the player; positions arrive as Int and the
        // timeline takes Long.
        viewModel.playerPositionMsData.nonNull().observe(viewLifecycleOwner) { positionMs ->
            binding.timelineEffectEditorVideoTimelineView.setPlayerPosition(positionMs.toLong())
        }

        // A null thumbnail meta value is skipped, leaving the last one on the timeline.
        viewModel.thumbsMetaData.observe(viewLifecycleOwner) { thumbsMeta ->
            thumbsMeta?.let {
                binding.timelineEffectEditorVideoTimelineView.setThumbsMeta(it)
            }
        }

        // Collection pauses while the fragment is below STARTED and is cancelled when its
        // lifecycle scope ends. Bitmaps are requested through onLoadThumbs.
        lifecycleScope.launchWhenStarted {
            viewModel.indexedThumbBitmapFlow.collect {
                binding.timelineEffectEditorVideoTimelineView.setThumbs(it)
            }
        }

        // The block runs only when contentIfNotHandled returns non-null. Changes lead to a
        // confirmation dialog; no changes close at once.
        viewModel.backPressedCallback.observe(viewLifecycleOwner) {
            it?.contentIfNotHandled?.let {
                if (viewModel.containsChanges()) {
                    showExitConfirmationDialog()
                } else {
                    closeMusicEditor()
                }
            }
        }

        // Drives the record button animation and marks the start or end of the applied effect at
        // the reported timeline position.
        viewModel.applyingVoiceRecording.observe(viewLifecycleOwner) {
            it?.contentIfNotHandled?.let { info ->
                binding.timelineEffectEditorVoiceRecordingBtn.play(info.isApplying)
                if (info.isApplying) {
                    binding.timelineEffectEditorVideoTimelineView.startApplyingEffect(info.atPosition)
                } else {
                    binding.timelineEffectEditorVideoTimelineView.stopApplyingEffect(info.atPosition)
                }
            }
        }

        // Edit buttons are shown only when at least one effect exists; an empty list hides them.
        viewModel.effectListData.nonNull().observe(viewLifecycleOwner) { list ->
            binding.timelineEffectEditorVideoTimelineView.submitEffectList(list)
            actionButtonsAdapter.switchEditButtonsVisible(list.isNotEmpty())
        }

        // Not filtered with nonNull, so a null selection reaches the timeline and the button
        // state.
        viewModel.selectedEffect.observe(viewLifecycleOwner) {
            binding.timelineEffectEditorVideoTimelineView.setSelectedEffect(it)
            actionButtonsAdapter.setEnabledEditButtons(viewModel.getAvailableActionsForEffect(it))
        }

        // Handled the same way as back events: the block runs only when contentIfNotHandled is
        // non-null.
        viewModel.effectError.observe(viewLifecycleOwner) {
            it?.contentIfNotHandled?.let(::showMusicEffectError)
        }

        // The label shows the volume converted back to the user scale, as a percent from the
        // string resource.
        viewModel.videoVolume.nonNull().observe(viewLifecycleOwner) {
            binding.timelineEffectEditorVideoTimelineView.setVideoVolumeString(
                getString(
                    R.string.edit_track_volume_percent,
                    it.asUserAudioVolume()
                )
            )
        }
    }

    /**
     * Playback is paused before picking. A RequestUi result is launched through the view model
     * with a callback back into handleMusicTrack; a Content result is validated at once; a null
     * result is only logged.
     */
    private fun pickMusicTrack(action: TimelineEffectEditorAction) {
        viewModel.setPlayState(false)
        val context = requireContext()
        val result = viewModel.requestTrack(context, action)
        when (result) {
            is ContentFeatureProvider.Result.RequestUi -> {
                viewModel.handleTrack(WeakReference(this), result.intent) { track -> handleMusicTrack(track) }
            }
            is ContentFeatureProvider.Result.Content -> {
                handleMusicTrack(result.content)
            }
            null -> {
                SdkLogger.warning(TAG, "pickMusicTrack : unhandled state - $result")
            }
        }
    }

    /**
     * Maps each known error to a message, with limits read from the config. For example,
     * minVoiceRecordingMs of 1500 is shown as 1.5. Unmatched errors become an empty string, and a
     * snackbar is still shown.
     */
    private fun showMusicEffectError(musicEffectError: EffectError) {
        val errorMessage = when (musicEffectError) {
            MusicEffectError.VoiceRecordingError -> {
                getString(R.string.error_voice_recording_start)
            }
            MusicEffectError.InvalidVoiceRecordingDurationError -> {
                getString(R.string.error_invalid_duration_voice_recording, viewModel.musicEditorConfig.minVoiceRecordingMs / 1000f)
            }
            EffectError.InvalidDurationError -> {
                getString(R.string.error_invalid_duration_music_track, viewModel.musicEditorConfig.minVoiceRecordingMs / 1000f)
            }
            MusicEffectError.SourceFileError -> {
                getString(R.string.error_voice_recording_delete_file)
            }
            MusicEffectError.TrackLimitReachedError -> {
                getString(R.string.error_track_limit, viewModel.musicEditorConfig.maxTracks)
            }
            EffectError.NoSpaceError -> {
                getString(R.string.error_no_space)
            }
            MusicEffectError.VoiceEffectError -> {
                getString(R.string.music_internal_error)
            }
            else -> ""
        }

        showSnackbar(binding.effectEditorParentView, errorMessage)
    }

    /**
     * Reached only after validation passes in handleMusicTrack.
     */
    private fun handleProvidedTrack(track: TrackData) {
        viewModel.addToTrackList(track)
    }

    /**
     * Restores the normal editor: full alpha, clickable action buttons, a cleared record button,
     * touch enabled again and MULTI timeline mode.
     */
    private fun prepareUiToEditMusic() {
        binding.playbackView.isVisible = true
        binding.playbackView.showPlayIcon(true)
        binding.playbackView.showEditIcons(true)
        binding.playbackView.animate().alpha(1f)
        binding.voiceRecordingControllerUndoButton.isGone = true
        binding.timelineEffectEditorActionButtonsContainer.isVisible = true
        binding.timelineEffectEditorActionButtonsRecyclerView.animate().alpha(1f)
        actionButtonsAdapter.isClickable = true
        binding.timelineEffectEditorVoiceRecordingBtn.cleanState()
        binding.timelineEffectEditorVoiceRecordingContainer.isGone = true
        binding.timelineEffectEditorVideoTimelineView.isEnabledTouch = true
        binding.timelineEffectEditorVideoTimelineView.animate().alpha(1f)
        binding.timelineEffectEditorVideoTimelineView.mode = TimelineMode.MULTI
    }

    /**
     * Recording layout: action buttons and playback icons are hidden except close, timeline touch
     * is disabled, and SINGLE mode is set. The last applied effect is removed from the timeline.
     */
    private fun prepareUiToRecordVoice() {
        binding.playbackView.showPlayIcon(false)
        binding.playbackView.showDoneIcon(false)
        binding.playbackView.showCloseIcon(true)
        binding.timelineEffectEditorVoiceRecordingBtn.isVisible = true
        binding.timelineEffectEditorActionButtonsContainer.isGone = true
        binding.voiceRecordingControllerUndoButton.isGone = true
        binding.timelineEffectEditorVoiceRecordingContainer.isVisible = true
        binding.timelineEffectEditorVideoTimelineView.isEnabledTouch = false
        binding.timelineEffectEditorVideoTimelineView.removeLastAppliedEffect()
        binding.timelineEffectEditorVideoTimelineView.mode = TimelineMode.SINGLE
    }

    /**
     * After a take stops, the record button is swapped for Undo, and Done and Play return. The
     * recording container stays visible, so Done still routes to onVoiceRecordingDone.
     */
    private fun prepareUiToEditRecordVoice() {
        binding.timelineEffectEditorVoiceRecordingBtn.isGone = true
        binding.voiceRecordingControllerUndoButton.isVisible = true
        binding.playbackView.showDoneIcon(true)
        binding.playbackView.showPlayIcon(true)
        binding.timelineEffectEditorVideoTimelineView.isEnabledTouch = false
    }

    /**
     * With picture-in-picture videos, the advanced sheet controls original and additional volumes;
     * otherwise the simple sheet controls the original only. Both use the same tag.
     */
    private fun showEditVolume() {
        val params = viewModel.getPipVolumeParams()
        val fragment = if (viewModel.hasPipVideos()) {
            AdvancedAudioVolumeBottomSheet.newInstance(params = params)
        } else {
            EditVolumeBottomSheet.newInstance(
                params.originalVolume,
                params.originalAvailable
            )
        }
        fragment.show(childFragmentManager, "EditVolumeBottomSheet")
    }

    /**
     * The view model is notified before this fragment is popped from the parent's back stack.
     */
    private fun closeMusicEditor() {
        viewModel.onCloseMusicEditor()
        parentFragmentManager.popBackStack()
    }

    /**
     * Only the positive choice acts: it discards changes and then closes. Any other choice keeps
     * the editor open.
     */
    private fun showExitConfirmationDialog() {
        viewModel.confirmationDialogProvider.show(
            contextRef = WeakReference(requireContext()),
            fragmentManager = childFragmentManager,
            alertType = EditorAlertType.RESET_EFFECTS,
            doOnPositive = {
                viewModel.discardChanges()
                closeMusicEditor()
            }
        )
    }

    /**
     * Returns null, so this screen provides no analytics name.
     */
    override fun getScreenOpenAnalyticsName(): String? = null
}
