/*
 * Screen for setting where an audio track, looked up by the UUID in the arguments, sits against
 * the video timeline. In onResume the view model is prepared with the player surface, and the
 * TrackCutView listeners are attached only if that succeeds. Once the cut view has been laid out,
 * it scrolls to the saved start and a waveform is requested. Scrolling pauses playback and shows
 * the start time, while a settled selection shows a hint and applies the new offset. Done just
 * closes and keeps the changes, whereas cancel and the back key discard them first.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.os.Bundle
import android.os.ParcelUuid
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.widget.TrackCutView
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentAdjustAudioV2Binding
import com.fenriro.sdk.veui.ext.asObjectEffectsSet
import kotlin.LazyThreadSafetyMode

internal class AdjustAudioV2Fragment : PlayerContentV2Fragment(R.layout.fragment_adjust_audio_v2),
    TrackCutView.OnTimeChangeListener, TrackCutView.OnLayoutListener {

    companion object {
        const val TAG = "VEV2AdjustAudio"

        /**
         * Argument keys, written by newInstance and read back by the lazy properties below.
         */
        private const val EXTRA_AUDIO_UUID = "EXTRA_AUDIO_UUID"
        private const val EXTRA_EDIT = "EXTRA_EDIT"

        @JvmStatic
        fun newInstance(audioUuid: ParcelUuid, edit: Boolean): AdjustAudioV2Fragment =
            AdjustAudioV2Fragment().apply {
                arguments = bundleOf(
                    EXTRA_AUDIO_UUID to audioUuid,
                    EXTRA_EDIT to edit
                )
            }
    }

    override fun provideBindingRoot(): View? {
        return binding.root
    }

    /**
     * Bound through requireView, so it may only be read between onViewCreated and onDestroyView.
     */
    private val binding by viewBinding { fragment: AdjustAudioV2Fragment ->
        FragmentAdjustAudioV2Binding.bind(fragment.requireView())
    }

    /**
     * Null when the argument is absent, and passed to the view model as it is.
     */
    private val audioUuid: ParcelUuid? by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getParcelable(EXTRA_AUDIO_UUID)
    }

    private val edit: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        // A missing bundle and a missing key both fall back to false.
        arguments?.getBoolean(EXTRA_EDIT, false) ?: false
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Disabled before cancelling, so a repeated back press is not handled here again and
            // goes to the dispatcher's other enabled callbacks.
            isEnabled = false
            cancel()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so the dispatcher drops it when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.debug(TAG, "onViewCreated")

        initViews()

        observeData()
    }

    override fun onResume() {
        super.onResume()
        // If preparing fails, the screen closes before any listener is attached, so no timeline
        // callback reaches an unprepared view model.
        if (!viewModel.prepareForAdjustTrack(mergeBinding.surfaceView.holder, edit, audioUuid)) {
            close()
            return
        }

        binding.trackCutView.apply {
            setLayoutListener(this@AdjustAudioV2Fragment)
            setTimeChangeListener(this@AdjustAudioV2Fragment)
        }
    }

    override fun onStop() {
        super.onStop()
        // Playback stops whenever the screen leaves the foreground, and onResume prepares it again
        // on return.
        viewModel.stopAdjustPlayback()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SdkLogger.debug(TAG, "onDestroyView")
        // Released together with the view, matching the preparation done in onResume.
        viewModel.release()
    }

    private fun initViews() {
        binding.bottomActionsView.apply {
            titleView.text = getString(R.string.adjust_adjust)

            // Done keeps the adjusted track, and only cancel discards changes.
            doneView.setOnClickListener {
                close()
            }
            cancelView.setOnClickListener {
                cancel()
            }
        }

        // The board overlay starts hidden, though the observers below still feed it viewport,
        // effects and position.
        mergeBinding.boardView.isVisible = false
    }

    private fun observeData() {
        viewModel.adjustedAudioData
            .nonNull()
            .observe(viewLifecycleOwner) { audio ->
                binding.trackCutView.setDurations(audio.effect.sourceDurationMs, audio.totalVideoDuration)
            }

        viewModel.waveBlocks
            .nonNull()
            .observe(viewLifecycleOwner) { data ->
                binding.trackCutView.setSoundWave(data)
            }

        viewModel.screenViewportData.observe(viewLifecycleOwner) { params ->
            mergeBinding.boardView.screenViewport = params.viewPort
        }
        viewModel.effectsData
            .nonNull()
            .observe(viewLifecycleOwner) { content ->
                content?.let {
                    mergeBinding.boardView.setEffects(it.timelineEffects.asObjectEffectsSet())
                }
            }
        viewModel.playerPositionData
            .nonNull()
            .observe(viewLifecycleOwner) { pos ->
                mergeBinding.boardView.setPosition(pos)
            }
    }

    /**
     * Called once the cut view knows how many wave blocks fit. It restores the starting position
     * and requests a waveform of exactly that many blocks, which arrives later through waveBlocks.
     */
    override fun onViewCalculated(blocksNumber: Int) {
        binding.trackCutView.scrollToPosition(viewModel.startedAdjustTrackPosition)
        viewModel.requestSoundWave(blocksNumber)
    }

    override fun onTimelineScrolled(timeMs: Long) {
        SdkLogger.debugInternal(TAG, "onTimelineScrolled = $timeMs")

        // Playback pauses while dragging, and the hint gives way to the live start time.
        viewModel.play(false)
        binding.adjustStartPositionView.text = viewModel.formatDuration(timeMs)
        showHint(false)
    }

    override fun onTimeSelected(positionMs: Long, rangeMs: Long, fromUser: Boolean) {
        SdkLogger.debugInternal(TAG, "onTimeSelected position = $positionMs, range = $rangeMs, fromUser: $fromUser")

        // When the selection settles, the duration label is refreshed, the hint returns and the
        // offset is applied with fromUser passed on.
        binding.adjustDurationView.text = viewModel.adjustTrackDuration
        showHint(true)
        viewModel.adjustAudioTrack(positionMs, fromUser)
    }

    override fun getScreenOpenAnalyticsName(): String? = null

    /**
     * The hint and the two time labels are never visible at the same time.
     */
    private fun showHint(show: Boolean) {
        binding.adjustHintView.isVisible = show
        binding.adjustStartPositionView.isVisible = !show
        binding.adjustDurationView.isVisible = !show
    }

    /**
     * Shared by the cancel button and the back press: changes are discarded before the screen
     * closes.
     */
    private fun cancel() {
        viewModel.discardAdjustedAudioChanges()
        close()
    }
}
