package com.fenriro.sdk.veui.ui.widget.music

import android.content.Context
import android.util.AttributeSet
import android.util.Range
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.core.view.marginStart
import com.fenriro.sdk.core.domain.SoundRawData
import com.fenriro.sdk.veui.data.music.MusicTrimmerData
import com.fenriro.sdk.veui.databinding.ViewMediaTrimmerContainerBinding

/**
 * Hosts a trimmer, a sound wave view and a floating position label inflated from one layout, and
 * relays the trimmer's range and pointer events to one outer listener while keeping the label
 * aligned with the dragged pointer.
 */
class MediaTrimmerContainerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this view as the root attaches the inflated children directly to this FrameLayout.
     */
    private val binding: ViewMediaTrimmerContainerBinding =
        ViewMediaTrimmerContainerBinding.inflate(LayoutInflater.from(context), this)

    val mode: Int get() = binding.mediaTrimmerView.mode

    /**
     * Registered on the trimmer once in init, so the outer listener can be replaced later without
     * touching the trimmer. Each range change moves the label before forwarding, so the outer
     * listener sees the label already in place.
     */
    private val onTrimmerChangeListenerInternal = object : MediaTrimmerView.OnTrimmerChangeListener {
        override fun onRangeChanged(contentRange: Range<Float>, fromUser: Boolean) {
            changeTrimmerPositionTextCoordinates(contentRange)
            onTrimmerChangeListener?.onRangeChanged(contentRange, fromUser)
        }

        override fun onStartTrackingLeftPointer() {
            onTrimmerChangeListener?.onStartTrackingLeftPointer()
        }

        override fun onStopTrackingLeftPointer() {
            // Ending a drag hides the label; only setTrimmerPositionText shows it again.
            binding.audioTrimmerPositionTextView.isVisible = false
            onTrimmerChangeListener?.onStopTrackingLeftPointer()
        }

        override fun onStartTrackingRightPointer() {
            onTrimmerChangeListener?.onStartTrackingRightPointer()
        }

        override fun onStopTrackingRightPointer() {
            binding.audioTrimmerPositionTextView.isVisible = false
            onTrimmerChangeListener?.onStopTrackingRightPointer()
        }
    }

    /**
     * While null, trimmer events only move or hide the label.
     */
    private var onTrimmerChangeListener: MediaTrimmerView.OnTrimmerChangeListener? = null

    init {
        binding.mediaTrimmerView.onTrimmerChangeListener = onTrimmerChangeListenerInternal
    }

    fun setOnTrimmerChangeListener(listener: MediaTrimmerView.OnTrimmerChangeListener) {
        onTrimmerChangeListener = listener
    }

    fun setOnTrimmerCursorChangeListener(listener: MediaTrimmerView.OnTrimmerCursorChangeListener) {
        binding.mediaTrimmerView.onTrimmerCursorChangeListener = listener
    }

    /**
     * The wave starts at position 0, and its maximum player position equals the total duration.
     */
    fun setContentData(data: SoundRawData, totalDurationMs: Long) {
        binding.audioSoundWaveView.setSoundData(
            data = data,
            totalDurationMs = totalDurationMs,
            maxPlayerPositionMs = totalDurationMs,
            currentPositionMs = 0L,
        )
    }

    fun setCustomBackground(@DrawableRes drawableRes: Int) {
        binding.audioSoundWaveView.setBackgroundResource(drawableRes)
    }

    fun setTrimPointersVisible(visible: Boolean) {
        binding.mediaTrimmerView.trimPointersVisible = visible
    }

    var isInitialized: Boolean = false
        private set

    /**
     * Ratios are applied at once only if the view has been laid out and no new layout is pending.
     * Otherwise they wait for the next layout pass, and isInitialized stays false until they are
     * applied.
     */
    fun init(minRangeRatio: Float, progressRange: Range<Float>) {
        if (isLaidOut && !isLayoutRequested) {
            binding.mediaTrimmerView.setMinRangeRatio(minRangeRatio)
            binding.mediaTrimmerView.setTrimPositionsRatio(progressRange)
            isInitialized = true
        } else {
            // Trimmer positions depend on measured sizes, so apply them after the first layout
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // The listener removes itself first, so the ratios are applied after one
                    // layout only and later layouts don't reset positions the user has dragged.
                    view.removeOnLayoutChangeListener(this)
                    binding.mediaTrimmerView.setMinRangeRatio(minRangeRatio)
                    binding.mediaTrimmerView.setTrimPositionsRatio(progressRange)
                    isInitialized = true
                }
            })
        }
    }

    fun handleTrimmerData(trimmerData: MusicTrimmerData) {
        binding.mediaTrimmerView.handleTrimmerData(trimmerData)
    }

    fun setPlayerPositionRatio(positionRatio: Float) {
        binding.mediaTrimmerView.setPlayerPosition(positionRatio)
    }

    fun getRangePositionsProgress(): Range<Float> {
        return binding.mediaTrimmerView.getRangePositionsProgress()
    }

    fun getPlayerPositionProgress(): Float {
        return binding.mediaTrimmerView.getPlayerPositionProgress()
    }

    /**
     * A null text hides the label. Any other text, including an empty one, shows it.
     */
    fun setTrimmerPositionText(text: String?) {
        binding.audioTrimmerPositionTextView.text = text
        binding.audioTrimmerPositionTextView.isVisible = text != null
    }

    /**
     * Only y is set here, because changeTrimmerPositionTextCoordinates sets x on each range
     * change.
     */
    fun setTrimmerPositionCoordinates(y: Float) {
        binding.audioTrimmerPositionTextView.y = y
    }

    /**
     * Mode 1 follows the lower bound and mode 2 the upper bound. Any other mode leaves the label
     * where it is.
     */
    private fun changeTrimmerPositionTextCoordinates(contentRange: Range<Float>) {
        val positionText = when (binding.mediaTrimmerView.mode) {
            1 -> contentRange.lower
            2 -> contentRange.upper
            else -> null
        }

        // The range value is read as a percentage of the content width. For example, a value of 25
        // with contentAreaWidth 400, marginStart 16 and contentAreaStart 20 gives 100 + 16 + 20 =
        // 136. A label 60 wide then gets x = 136 - 30 = 106, which centres it on the pointer.
        positionText?.let {
            val actualTrimmerPosition = positionText / 100 * binding.mediaTrimmerView.contentAreaWidth +
                    binding.mediaTrimmerView.marginStart + binding.mediaTrimmerView.contentAreaStart

            // Integer division truncates, so a label 61 wide is shifted by 30.
            val margin = binding.audioTrimmerPositionTextView.width / 2
            binding.audioTrimmerPositionTextView.x = actualTrimmerPosition - margin
        }
    }
}
