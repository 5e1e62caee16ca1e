/*
 * A compound view with play, cancel and done buttons whose taps are forwarded to a settable
 * Callback. Outside code drives the buttons through the show methods, which set their visibility,
 * and through play, which sets the play button's activated state. The layout is inflated with this
 * view as its parent, so the buttons become its children.
 */
package com.fenriro.sdk.veui.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ViewPlaybackControllerBinding

internal class PlaybackControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    interface Callback {
        fun done()
        fun cancel()
        fun switchPlayback()
    }

    private val binding: ViewPlaybackControllerBinding = ViewPlaybackControllerBinding.inflate(LayoutInflater.from(context), this)

    var callback: Callback? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.PlaybackControllerView).recycle()

        // Starts in the not-playing state; play later mirrors the current playback through the
        // activated flag.
        binding.playbackControllerPlayButton.isActivated = false

        setupClickListeners()
    }

    fun play(isPlay: Boolean) {
        binding.playbackControllerPlayButton.isActivated = isPlay
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the button keeps its space and the RelativeLayout
     * positions of its siblings do not shift; the close and done toggles below work the same way.
     */
    fun showPlayIcon(isVisible: Boolean) {
        val flag = if (isVisible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        binding.playbackControllerPlayButton.visibility = flag
    }

    fun showEditIcons(isVisible: Boolean) {
        showCloseIcon(isVisible)
        showDoneIcon(isVisible)
    }

    fun showCloseIcon(isVisible: Boolean) {
        val flag = if (isVisible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        binding.playbackControllerCancelButton.visibility = flag
    }

    fun showDoneIcon(isVisible: Boolean) {
        val flag = if (isVisible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        binding.playbackControllerDoneButton.visibility = flag
    }

    private fun setupClickListeners() {
        // Each tap is forwarded only if a callback is set; taps before that are ignored.
        binding.playbackControllerPlayButton.setOneFirePerIntervalClickListener {
            callback?.switchPlayback()
        }

        binding.playbackControllerCancelButton.setOneFirePerIntervalClickListener {
            callback?.cancel()
        }

        binding.playbackControllerDoneButton.setOneFirePerIntervalClickListener {
            callback?.done()
        }
    }
}
