/*
 * Drives a bottom-sheet editor for the selected music effect: the user trims it, sets fades and
 * volume, and hears a preview through the view model's edit player. The trimmer and seek bars send
 * each change to the activity-scoped MusicEditorViewModel, and its LiveData streams flow back to
 * refresh the labels, the seek-bar limits and the trimmer. musicEffectObserver initializes the
 * trimmer once and restarts playback only when the source or equalizer graph changes, keeping the
 * last effect in currentMusicEffect. The player starts in onStart, pauses in onStop and is
 * released in onDismiss; Done saves only a range whose duration the view model accepts.
 */
package com.fenriro.sdk.veui.ui.music

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Range
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Observer
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.DialogEditTrackBinding
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.extendedName
import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerView
import com.fenriro.sdk.veui.ui.widget.timeline.SeekBarAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.ranges.LongRange
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class EditTrackBottomSheet : BottomSheetDialogFragment() {

    /**
     * Scoped to the activity, so the sheet shares the selected effect and the edit player with the
     * screen that opened it.
     */
    private val viewModel by activityViewModel<MusicEditorViewModel>()
    private val binding by viewBinding(DialogEditTrackBinding::bind)
    /**
     * Last effect handled by musicEffectObserver, compared against the next emission; it stays
     * null until the first non-null effect arrives.
     */
    private var currentMusicEffect: EditorMusicEffect? = null

    companion object {
        const val TAG = "EditTrackBottomSheet"

        fun newInstance() = EditTrackBottomSheet()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflates through a theme wrapper built from the style that the musicEditorTrimViewStyle
        // attribute resolves to, so views in the layout take that style; cloneInContext keeps the
        // inflater's setup but switches the theme.
        val activityContext = activity
        val requireContext = requireContext()
        val wrappedContext = ContextThemeWrapper(
            activityContext,
            requireContext.getResIdFromAttr(R.attr.musicEditorTrimViewStyle)
        )
        val wrappedInflater = inflater.cloneInContext(wrappedContext)
        return wrappedInflater.inflate(R.layout.dialog_edit_track, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding
        with(binding) {
            // The fade controls are hidden, although initScreenViews and the trimmer-data observer
            // still set their values and limits.
            groupOfFades.visibility = (View.GONE)
            editTrackDoneBtn.setOneFirePerIntervalClickListener {
                // The range comes from the trimmer in progress units. The observer is detached
                // before saving, so a selectedEffect change caused by the save is not handled by a
                // sheet that is closing.
                val range = binding.trimmerView.getRangePositionsProgress()
                if (viewModel.isEffectDurationCorrect(range)) {
                    viewModel.selectedEffect.removeObserver(musicEffectObserver)
                    viewModel.saveTrimmedMusicTrack(range)
                    viewModel.editMusicPlayer.pause()
                    dismiss()
                } else {
                    // Shows the minimum in seconds, for example a minVoiceRecordingMs of 1500
                    // gives 1.5.
                    Toast.makeText(
                        requireContext(),
                        getString(
                            R.string.edit_track_duration_error,
                            viewModel.musicEditorConfig.minVoiceRecordingMs / 1000f
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            editTrackCloseBtn.setOneFirePerIntervalClickListener {
                dismiss()
            }
            with(trimmerView) {
                setOnTrimmerChangeListener(onTrimmerChangeListener)
                setOnTrimmerCursorChangeListener(onTrimmerCursorChangeListener)
            }
        }
        initScreenViews()
        observeData()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Together with isHideable = false below, the user cannot close the sheet by tapping
        // outside or by dragging it down; it closes only through dismiss() or the dialog's other
        // dismissal paths.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnShowListener {
            // The sheet view is looked up when the dialog is shown. If it is not found, the
            // behavior stays unchanged.
            val sheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            sheet?.let {
                BottomSheetBehavior.from(it).apply {
                    isHideable = false
                }
            }
        }
        return dialog
    }

    /**
     * Playback restarts each time the fragment becomes visible. Position callbacks move the
     * trimmer's playhead to a ratio that viewModel.calculateProgress computes.
     */
    override fun onStart() {
        super.onStart()
        viewModel.editMusicPlayer.apply {
            start()
            requestCurrentPositionUpdates {
                binding.trimmerView.setPlayerPositionRatio(viewModel.calculateProgress(it))
            }
        }
    }

    /**
     * Stops the position callbacks along with playback, so they do not reach the binding while the
     * fragment is stopped.
     */
    override fun onStop() {
        super.onStop()
        viewModel.apply {
            editMusicPlayer.pause()
            editMusicPlayer.removeCurrentPositionUpdates()
        }
    }

    /**
     * Runs for every way the sheet closes, whether Done, the close button or another dismissal, so
     * the player is always released and any equalizer work is cancelled.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.editMusicPlayer.release()
        viewModel.cancelApplyingEqualizerEffect()
    }

    private fun observeData() {
        val binding = binding
        with(binding) {
            // Uses the shared musicEffectObserver instance so that the Done handler can remove
            // exactly this observer.
            viewModel.selectedEffect.observe(viewLifecycleOwner, musicEffectObserver)
            viewModel.selectedSoundPlayerPosData.nonNull()
                .observe(viewLifecycleOwner) { positionMs ->
                    audioPositionTextView.text = toTimeText(positionMs)
                }
            viewModel.selectedMusicTrackPositionMsRange.nonNull()
                .observe(viewLifecycleOwner) { range ->
                    val durationMs = range.last - range.first
                    audioDurationTextView.text = toTimeText(durationMs)
                    setTrimmerPositionText(range)
                }
            // Each trimmer-data update resets the fade labels in seconds and the fade limits to
            // half the playback duration, converts volume from 0..1 to a percent, and passes the
            // data to the trimmer.
            viewModel.musicTrimmerData.nonNull().observe(viewLifecycleOwner) { data ->
                audioFadeInValueView.text = getString(
                    R.string.edit_track_fade_value,
                    CoreTimeUtils.milli2sec(data.fadeEffect.fadeInDurationMs).toFloat()
                )
                audioFadeOutValueView.text = getString(
                    R.string.edit_track_fade_value,
                    CoreTimeUtils.milli2sec(data.fadeEffect.fadeOutDurationMs).toFloat()
                )
                changeFadeSeekBarLimits(data.playbackDuration)
                // Truncates toward zero, for example 0.337 becomes 33.
                val volumePercent = (data.volume * 100).toInt()
                audioVolumeSeekBar.progress = volumePercent
                editTrackVolumePercentView.text = getString(
                    R.string.edit_track_volume_percent,
                    volumePercent
                )
                trimmerView.handleTrimmerData(data)
            }
        }
    }

    private fun initScreenViews() {
        val binding = binding
        with(binding) {
            // One-time setup from the effect that is current at view creation; it is skipped if
            // none is selected yet.
            viewModel.selectedEffect.value?.let { musicEffect ->
                audioVolumeSeekBar.max = 100
                audioVolumeSeekBar.progress = (musicEffect.volume * 100).toInt()

                // Each fade is capped at half the effect duration, so fade-in and fade-out
                // together never exceed it. For example, 10000 ms gives a max of 5000 for each.
                audioFadeInSeekBar.max = (musicEffect.effectDurationMs / 2).toInt()
                audioFadeInSeekBar.progress = musicEffect.fadeEffect.fadeInDurationMs.toInt()
                audioFadeOutSeekBar.max = (musicEffect.effectDurationMs / 2).toInt()
                audioFadeOutSeekBar.progress = musicEffect.fadeEffect.fadeOutDurationMs.toInt()

                audioFadeInValueView.text = getString(
                    R.string.edit_track_fade_value,
                    CoreTimeUtils.milli2sec(musicEffect.fadeEffect.fadeInDurationMs).toFloat()
                )
                audioFadeOutValueView.text = getString(
                    R.string.edit_track_fade_value,
                    CoreTimeUtils.milli2sec(musicEffect.fadeEffect.fadeOutDurationMs).toFloat()
                )
            }

            // These listeners ignore fromUser, so progress set in code (for example by the
            // trimmer-data observer) is also sent to the view model.
            audioFadeInSeekBar.setOnSeekBarChangeListener(object : SeekBarAdapter() {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    viewModel.updateSelectedTrackFadeIn(progress)
                }
            })
            audioFadeOutSeekBar.setOnSeekBarChangeListener(object : SeekBarAdapter() {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    viewModel.updateSelectedTrackFadeOut(progress)
                }
            })
            audioVolumeSeekBar.setOnSeekBarChangeListener(object : SeekBarAdapter() {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Maps progress 0..100 to 0f..1f, for example 40 gives 0.4.
                    viewModel.updateSelectedTrackVolume((progress).div(100f))
                }
            })
        }
    }

    /**
     * Forwards the trimmer range. Dragging either handle pauses the preview and releasing it
     * resumes playback.
     */
    private val onTrimmerChangeListener = object : MediaTrimmerView.OnTrimmerChangeListener {
        override fun onRangeChanged(range: Range<Float>, fromUser: Boolean) {
            viewModel.onEditableTrackRangeChanged(range)
        }

        override fun onStartTrackingLeftPointer() {
            viewModel.editMusicPlayer.pause()
        }

        override fun onStopTrackingLeftPointer() {
            viewModel.editMusicPlayer.start()
        }

        override fun onStartTrackingRightPointer() {
            viewModel.editMusicPlayer.pause()
        }

        override fun onStopTrackingRightPointer() {
            viewModel.editMusicPlayer.start()
        }
    }

    /**
     * Forwards cursor moves and reported positions to separate view model methods. Dragging the
     * cursor pauses playback and releasing it resumes.
     */
    private val onTrimmerCursorChangeListener =
        object : MediaTrimmerView.OnTrimmerCursorChangeListener {
            override fun onPositionChanged(value: Float) {
                viewModel.onEditableTrackCursorPosChanged(value)
            }

            override fun onGetCurrentPosition(value: Float) {
                viewModel.onEditableTrackCursorPosTimeUpdate(value)
            }

            override fun onStartTrackingCursor() {
                viewModel.editMusicPlayer.pause()
            }

            override fun onStopTrackingCursor() {
                viewModel.editMusicPlayer.start()
            }
        }

    private val musicEffectObserver = Observer<EditorMusicEffect?> { musicEffect ->
        musicEffect ?: return@Observer

        // The name is refreshed on every non-null emission, even when nothing else changes.
        binding.editTrackName.text = musicEffect.extendedName

        // The trimmer range is set only from the first effect seen while the trimmer is
        // uninitialized. Later emissions do not reposition it here.
        if (!binding.trimmerView.isInitialized) {
            setupMusicEffect(musicEffect)
        }

        // Apply the same effect only if the filterGraph has been changed
        val needToReplaySound =
            currentMusicEffect?.playUri != musicEffect.playUri || currentMusicEffect?.equalizerEffect?.getFilterGraph() != musicEffect.equalizerEffect?.getFilterGraph()
        if (needToReplaySound) {
            playEffect(musicEffect)
        }

        // Wave data is applied again on each emission that carries it.
        musicEffect.waveData?.let { setupWaveData(musicEffect) }

        currentMusicEffect = musicEffect
    }

    private fun changeFadeSeekBarLimits(trackDurationMs: Long) {
        // Integer division, for example 9001 ms gives 4500.
        val fadeSeekBarLimit = (trackDurationMs / 2).toInt()
        binding.audioFadeInSeekBar.max = fadeSeekBarLimit
        binding.audioFadeOutSeekBar.max = fadeSeekBarLimit
    }

    /**
     * Pauses, then releases the player if it still reports playing, and loads the new source with
     * the application context. If the trimmer is already set up, its current range and cursor are
     * sent again so the view model matches the trimmer before playback restarts.
     */
    private fun playEffect(musicEffect: EditorMusicEffect) {
        viewModel.apply {
            editMusicPlayer.pause()
            if (editMusicPlayer.isPlaying()) {
                editMusicPlayer.release()
            }

            editMusicPlayer.setSource(requireContext().applicationContext, musicEffect)

            if (binding.trimmerView.isInitialized) {
                onEditableTrackRangeChanged(binding.trimmerView.getRangePositionsProgress())
                onEditableTrackCursorPosChanged(binding.trimmerView.getPlayerPositionProgress())
            }

            editMusicPlayer.start()
        }
    }

    private fun setupMusicEffect(musicEffect: EditorMusicEffect) {
        // The bounds are fractions of the source length. For example, start 2000, normal-speed
        // duration 3000 and source 10000 give 0.2..0.5. A sourceDurationMs of zero gives
        // non-finite bounds.
        val duration = musicEffect.sourceDurationMs
        val end = musicEffect.startOnSourceMs + musicEffect.normalSpeedEffectDurationMs

        with(binding) {
            trimmerView.init(
                viewModel.getMinContentRatio(),
                Range(
                    musicEffect.startOnSourceMs / duration.toFloat(),
                    end / duration.toFloat()
                )
            )
        }
    }

    private fun setupWaveData(musicEffect: EditorMusicEffect) {
        // If the effect has no wave data, it returns before changing the background.
        binding.trimmerView.setContentData(musicEffect.waveData ?: return, musicEffect.sourceDurationMs)
        // VOICE effects get the voice timeline background, and all other types get the music one.
        val customContentBackgroundId = when (musicEffect.type) {
            MusicEffectType.VOICE -> R.drawable.bg_timeline_voice
            else -> R.drawable.bg_timeline_music
        }
        binding.trimmerView.setCustomBackground(customContentBackgroundId)
    }

    /**
     * Formats milliseconds with the view model's trimmer formatter.
     */
    private fun toTimeText(timeMs: Long) = viewModel.trimmerDurationFormatter.format(timeMs)

    private fun setTrimmerPositionText(contentRange: LongRange) {
        val binding = binding
        // Mode 1 shows the range start, mode 2 the range end
        val text = when (binding.trimmerView.mode) {
            1 -> {
                toTimeText(contentRange.first)
            }

            2 -> {
                toTimeText(contentRange.last)
            }

            else -> null
        }
        with(binding) {
            // Places the label at the duration text view's vertical offset relative to the
            // trimmer.
            trimmerView.setTrimmerPositionCoordinates(audioDurationTextView.y - trimmerView.y)
            trimmerView.setTrimmerPositionText(text)
        }
    }
}
