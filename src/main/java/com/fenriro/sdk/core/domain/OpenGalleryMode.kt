package com.fenriro.sdk.core.domain

/**
 * Explains from which tool an open gallery action was requested.
 */
enum class OpenGalleryMode {
    NORMAL,
    /**
     * Gallery opened to choose a green screen background.
     */
    GREEN_SCREEN,
    GREEN_SCREEN_REQUEST,
    ADD_TO_TRIMMER,
    ADD_TO_VIDEO_EDITING,
    AI_CLIPPING,
    TEMPLATE
}
