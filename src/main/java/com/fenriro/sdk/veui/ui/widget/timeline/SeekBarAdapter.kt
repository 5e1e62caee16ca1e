package com.fenriro.sdk.veui.ui.widget.timeline

import android.widget.SeekBar

/**
 * [SeekBar.OnSeekBarChangeListener] with empty callbacks, so a listener overrides only what it needs.
 */
open class SeekBarAdapter : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = Unit
    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
    override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
}
