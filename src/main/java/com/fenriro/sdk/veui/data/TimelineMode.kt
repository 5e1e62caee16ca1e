package com.fenriro.sdk.veui.data

/**
 * Represents modes for player UI work
 */
enum class TimelineMode {
    /**
     * Single video editor,
     */
    SINGLE,

    /**
     * Multiple video editor,
     */
    MULTI,

    /**
     * Trim video mode
     */
    TRIM_VIDEO
}
