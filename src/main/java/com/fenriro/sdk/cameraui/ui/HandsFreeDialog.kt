/*
 * Builds the hands-free bottom sheet where the user picks a countdown timer and, in video mode, a
 * requested clip duration before recording starts. onViewCreated wires the timer picker, timeline
 * and labels from the activity-scoped CameraViewModel, and the record button hands the chosen
 * duration back to that view model. Picker selection and the view model's timer state feed each
 * other: a selection calls setTimerState, and observed timer state reselects the matching item.
 * Label positions depend on measured view sizes, so they are computed right away when layout is
 * done, or else from a one-shot layout listener. The view model state is reset when the view is
 * destroyed.
 */
package com.fenriro.sdk.cameraui.ui

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.cameraui.databinding.FragmentHandsFreeBinding
import com.fenriro.sdk.cameraui.ui.widget.ItemPickerView
import com.fenriro.sdk.cameraui.ui.widget.VideoDurationTimeline
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.concurrent.TimeUnit
import kotlin.math.max
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.qualifier.named

class HandsFreeDialog : BottomSheetDialogFragment(R.layout.fragment_hands_free) {

    private val binding by viewBinding { FragmentHandsFreeBinding.bind(requireView()) }
    private val timelineDurationFormatter: DurationFormatter by inject(named("handsFreeTimelineDurationFormatter"))
    private val timerDurationFormatter: DurationFormatter by inject(named("handsFreeTimerDurationFormatter"))

    private val cameraViewModel: CameraViewModel by activityViewModel()
    /**
     * Created without a looper, so it is bound to the looper of the thread that constructs the
     * dialog; it defers the recording start until after the click handling that dismisses the
     * sheet.
     */
    private val handler = Handler()
    /**
     * Scratch rect reused by both label-positioning callbacks to read the timeline's hit bounds
     * without allocating.
     */
    private val timelineRect: Rect = Rect()

    companion object {
        @JvmStatic
        fun newInstance() = HandsFreeDialog()

        const val TAG = "HandsFreeDialog"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: setRecordedDuration (via observeData) reads the min/max set in
        // initTimeline and the group visibility set in initDialogType, and initTimeLabels reads
        // maxDurationMs.
        initTimer()
        initDialogType()
        initTimeline()
        initTimeLabels()
        initStartButton()
        observeData()
    }

    override fun onStart() {
        super.onStart()
        // The requested duration is known here but the label may not be measured yet, so
        // updatePositionLabel may defer the positioning to a layout pass.
        updatePositionLabel(binding.handsFreeTimeline.requestedDurationMs)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        cameraViewModel.resetState()
    }

    private fun initTimer() {
        binding.run {
            handsFreeTimerItemsParent.setItems(
                cameraViewModel.timerStateProvider.timerStates.map {
                    val view =
                        requireContext().layoutInflater.inflate(
                            R.layout.item_timer_entry,
                            handsFreeTimerItemsParent,
                            false
                        ) as TextView
                    view.apply {
                        tag = it
                        text = timerDurationFormatter.format(it.durationMs)
                    }
                }
            )
            handsFreeTimerItemsParent.clipToOutline = true
            handsFreeTimerItemsParent.changeCallback = object :
                ItemPickerView.ActionCallback {
                override fun onSelectionChanged(view: View) {
                    cameraViewModel.setTimerState(view.tag as TimerEntry)
                }
            }
        }
    }

    private fun initDialogType() {
        binding.run {
            // A missing record mode counts as not video, so the timeline stays hidden and only the
            // timer picker is shown.
            val isVideo = cameraViewModel.cameraRecordMode.value?.peekContent() == RecordMode.Video
            handsFreeTimelineGroup.isGone = !isVideo
            handsFreeTimelineCurrentDuration.isGone = !isVideo
            handsFreeTimelineMinDuration.isVisible = isVideo
        }
    }

    private fun initTimeline() {
        binding.handsFreeTimeline.run {
            onActionCallback = object :
                VideoDurationTimeline.ActionCallback {
                override fun onRequestedDurationChanged(requestedDurationMs: Long) {
                    updatePositionLabel(requestedDurationMs)
                }
            }
            minDurationMs = cameraViewModel.minRecordedChunkVideoDurationMs
            maxDurationMs = cameraViewModel.maxRecordedTotalVideoDurationsMs
        }
    }

    /**
     * Init button handler to start recording with selected timer duration
     */
    private fun initStartButton() {
        binding.handsFreeRecordButton.setOneFirePerIntervalClickListener {
            when {
                // Blocks the start when less than one minimum chunk of time is left; e.g. max
                // 60000 ms, min 3000 ms, recorded 58000 ms gives 58000 > 57000, so the snackbar
                // reports the 60-second limit.
                cameraViewModel.videoRecordingTimeline.recordedDurationMs() > binding.handsFreeTimeline.maxDurationMs - binding.handsFreeTimeline.minDurationMs -> {
                    dialog?.window?.decorView?.showSnackbar(
                        binding.snackbarAnchor,
                        getString(
                            R.string.err_no_time_left,
                            TimeUnit.MILLISECONDS.toSeconds(
                                cameraViewModel.maxRecordedTotalVideoDurationsMs
                            ).toFloat()
                        )
                    )
                }
                else -> {
                    dismiss()
                    // Read into a local before posting, so the posted lambda doesn't touch the
                    // binding after the sheet is gone.
                    val requestedDurationMs = binding.handsFreeTimeline.requestedDurationMs
                    handler.post {
                        cameraViewModel.sendStartRecordingWithCountdown(requestedDurationMs)
                    }
                }
            }
        }
    }

    /**
     * Init max duration label
     */
    private fun initTimeLabels() {
        binding.run {
            handsFreeTimelineMaxDuration.text = timelineDurationFormatter.format(handsFreeTimeline.maxDurationMs)
        }
    }

    /**
     * Listen for data changes and update the UI appropriately
     */
    private fun observeData() {
        cameraViewModel
            .timerStateData
            .nonNull()
            .observe(viewLifecycleOwner) {
                // nonNull drops null timer states, so the picker only ever reselects a real entry.
                binding.handsFreeTimerItemsParent.setSelectedByTag(it)
            }

        // Recorded duration is read once when the sheet opens, not observed, so the timeline
        // reflects the value at that moment.
        setRecordedDuration(cameraViewModel.videoRecordingTimeline.recordedDurationMs())
    }

    private fun setRecordedDuration(recordedDurationMs: Long) {
        with(binding) {
            // Same threshold as the record button's check: when no minimum-length chunk fits, the
            // timeline is disabled, the button is deactivated and the current-duration label is
            // swapped for the min label.
            val active = recordedDurationMs > handsFreeTimeline.maxDurationMs - handsFreeTimeline.minDurationMs
            handsFreeTimeline.isEnabled = !active
            handsFreeRecordButton.isActivated = !active
            handsFreeTimelineCurrentDuration.isVisible = handsFreeTimelineGroup.isVisible && !active
            handsFreeTimelineMinDuration.isGone = !handsFreeTimelineGroup.isVisible || active

            handsFreeTimeline.recordedDurationMs = recordedDurationMs
            // Shows whichever is larger, the minimum chunk or what is already recorded; e.g. min
            // 3000 ms and recorded 10000 ms shows 10000 ms.
            handsFreeTimelineMinDuration.text =
                timelineDurationFormatter.format(max(handsFreeTimeline.minDurationMs, recordedDurationMs))

            // Centers the min label over the timeline point for the recorded offset, then clamps
            // its x so the label stays within the timeline's left and right bounds.
            val cb = { _: View ->
                handsFreeTimeline.getHitRect(timelineRect)
                val endMarkOffset = handsFreeTimelineMinDuration.width.toFloat() / 2
                val position = timelineRect.left - endMarkOffset + handsFreeTimeline.durationToPosition(
                    max(
                        handsFreeTimeline.minDurationMs,
                        recordedDurationMs
                    ) - handsFreeTimeline.minDurationMs
                )
                handsFreeTimelineMinDuration.x =
                    position.coerceIn(timelineRect.left.toFloat(), timelineRect.right - endMarkOffset * 2)
            }

            // Runs the positioning now if the timeline is already measured; otherwise a listener
            // that removes itself after the first layout runs it once.
            if (handsFreeTimeline.isLaidOut && !handsFreeTimeline.isLayoutRequested) {
                cb(handsFreeTimeline)
            } else {
                handsFreeTimeline.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                        cb(v)
                    }
                })
            }
        }
    }

    /**
     * Update timeline end position label
     */
    private fun updatePositionLabel(requestedDuration: Long) {
        with(binding) {
            // Only video mode shows the timeline group, so in photo mode the labels are neither
            // updated nor moved.
            if (handsFreeTimelineGroup.isVisible) {
                handsFreeTimelineCurrentDuration.text = timelineDurationFormatter.format(requestedDuration)

                val cb = { _: View ->
                    handsFreeTimeline.getHitRect(timelineRect)
                    if (!timelineRect.isEmpty) {
                        val endMarkOffset = handsFreeTimelineCurrentDuration.width.toFloat() / 2
                        val position =
                            timelineRect.left - endMarkOffset + handsFreeTimeline.durationToPosition(
                                requestedDuration - handsFreeTimeline.minDurationMs
                            )
                        handsFreeTimelineCurrentDuration.x =
                            position.coerceIn(timelineRect.left.toFloat(), timelineRect.right - endMarkOffset * 2)

                        // Fades the min label as the current label approaches it: the gap between
                        // them divided by the min label's width. E.g. min x=100, width 50, current
                        // x=175 gives (175-100-50)/50 = 0.5.
                        handsFreeTimelineMinDuration.alpha = if (handsFreeTimelineCurrentDuration.isVisible) {
                            (handsFreeTimelineCurrentDuration.x - handsFreeTimelineMinDuration.x - handsFreeTimelineMinDuration.width) / handsFreeTimelineMinDuration.width
                        } else 1f

                        // Mirrors the min-label fade on the right side, using the gap from the
                        // current label's right edge to the max label.
                        handsFreeTimelineMaxDuration.alpha = if (handsFreeTimelineCurrentDuration.isVisible) {
                            (handsFreeTimelineMaxDuration.x - handsFreeTimelineCurrentDuration.x - handsFreeTimelineCurrentDuration.width) / handsFreeTimelineMaxDuration.width
                        } else 1f
                    }
                }
                // Waits on the current-duration label rather than the timeline, because its
                // measured width sets the centering offset.
                if (handsFreeTimelineCurrentDuration.isLaidOut && !handsFreeTimelineCurrentDuration.isLayoutRequested) {
                    cb(handsFreeTimelineCurrentDuration)
                } else {
                    handsFreeTimelineCurrentDuration.addOnLayoutChangeListener(object :
                        View.OnLayoutChangeListener {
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
                            cb(v)
                        }
                    })
                }
            }
        }
    }
}
