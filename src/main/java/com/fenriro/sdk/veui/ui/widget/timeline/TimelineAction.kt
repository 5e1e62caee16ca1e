package com.fenriro.sdk.veui.ui.widget.timeline

/**
 * Action classification for currently-handled timeline UI event.
 */
enum class TimelineAction {
    /**
     * The drag kinds plus scaling, so one event is handled as a single action.
     */
    EFFECT_DRAG,
    VIDEO_DRAG,
    SCALE
}
