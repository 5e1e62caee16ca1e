package com.fenriro.sdk.veui.ui.editor.v2

import android.view.MotionEvent

/**
 * Forwards touches outside the volume sheet to the fragment.
 */
private class VolumeSheetOutsideTouchListener(
    private val fragment: VideoEditorV2Fragment
) : (MotionEvent) -> Unit {
    /**
     * Forwarding matches the speed sheet listener, so both sheets share one handler.
     */
    override fun invoke(event: MotionEvent) {
        fragment.handleOutsideMotionEvent(event)
    }
}
