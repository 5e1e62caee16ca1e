package com.fenriro.sdk.veui.data.captions

/**
 * Outcome of checking whether captions can be produced for a project.
 */
enum class CaptionProcessingValidationType {

    /**
     * Captions are available for processing.
     */
    AVAILABLE,

    /**
     * Captions are not available for processing cause no speech was detected.
     */
    NO_SPEECH,

    /**
     * Captions are not available for processing with unknown reason.
     */
    NOT_AVAILABLE,

    /**
     * Captions are not available for processing with reason of unsupported slideshow or PIP in user's project.
     */
    NOT_AVAILABLE_SLIDESHOW_OR_PIP,

}
