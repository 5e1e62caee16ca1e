package com.fenriro.sdk.veui.ui.editor.v2

import android.view.MotionEvent

/**
 * Forwards touches outside the speed sheet to the fragment.
 */
private class SpeedSheetOutsideTouchListener(
    private val fragment: VideoEditorV2Fragment
) : (MotionEvent) -> Unit {
    /**
     * Every event is forwarded with no filtering by action type.
     */
    override fun invoke(event: MotionEvent) {
        fragment.handleOutsideMotionEvent(event)
    }
}
