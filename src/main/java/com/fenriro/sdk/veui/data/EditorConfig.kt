package com.fenriro.sdk.veui.data

import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.captions.CaptionsLanguage

/**
 * Duration limits are plain longs in milliseconds and are not checked against each other, so
 * nothing here keeps the minimum total below the maximum total (defaults: 1000 and 120000, a 1
 * second to 2 minute range).
 */
data class EditorConfig(
    // Minimal total duration of media files (by sum of all edited items)
    var minTotalVideoDurationMs: Long = 1000, // 1 second
    // MAX DURATION (in milliseconds)
    // Max total duration of a video list in the editor.
    var maxTotalVideoDurationMs: Long = 120000, // 2 mins
    // Max quantity of media sources
    var maxMediaSources: Int = 50,

    // Trimmer min source video duration in milliseconds
    var trimmerMinSourceVideoDurationMs: Long = 300, // 0.3 seconds

    // Duration of the vibration for actions in the trimmer
    val trimmerActionVibrationDurationMs: Long = 3,

    // Duration of items placed on the screen in the trimmer
    val trimmerTimelineOneScreenDurationMs: Long = 10000,

    // Duration of the one slide in the slide show
    var slideShowSourceVideoDurationMs: Long = 3000,

    // Slide-show mode properties

    // Turn on/off animation when a slide-show is made from gallery
    var slideShowFromGalleryAnimationEnabled: Boolean = true,
    // Turn on/off animation when a slide-show is made from a photo
    var slideShowFromPhotoAnimationEnabled: Boolean = true,

    // Supports settings

    // If true time effects are supported in editor
    var editorSupportsTimeEffects: Boolean = true,
    // If true mask effects are supported in editor
    var editorSupportsMaskEffects: Boolean = true,
    // If true visual effects are supported in editor
    var editorSupportsVisualEffects: Boolean = true,
    // If true music mixer is supported in editor
    var editorSupportsMusicMixer: Boolean = true,
    // Path to LUT filters assets directory if defined.
    // Otherwise LUT filters are not supported
    val editorFenriroColorEffectsAssetsPath: String? = "luts",
    // Gallery support video files
    var gallerySupportsVideo: Boolean = true,
    // Gallery support image files
    var gallerySupportsImage: Boolean = true,

    // Limit characters for text overlay
    var textOnVideoMaxSymbols: Int = -1,


    // Interaction effects for overlays

    // If true interaction question effect is supported
    val supportsInteractionQuestion: Boolean = false,
    // If true interaction quiz effect is supported
    val supportsInteractionQuiz: Boolean = false,
    // If true interaction interest effect is supported
    val supportsInteractionInterest: Boolean = false,
    // If true interaction poll effect is supported
    val supportsInteractionPoll: Boolean = false,

    // If true stickers effects are supported
    val supportsStickersOnVideo: Boolean = true,

    // If true text effects are supported
    var supportsTextOnVideo: Boolean = true,

    // Show or hide editor config
    var showEditorConfig: Boolean = false,

    // If true trimming of recorded video is supported
    var supportsTrimRecordedVideo: Boolean = true,

    // If true "Transitions" function is shown in editor otherwise is not
    var supportsTransitions: Boolean = true,

    // If true "Gallery" button is shown in the trimmer
    var supportsGalleryOnTrimmer: Boolean = true,

    // If true "Gallery" button is shown in the cover screen
    var supportsGalleryOnCover: Boolean = true,

    // If true Blur effect is shown in editor otherwise is not
    var supportsBlurEffect: Boolean = true,

    // If true "text styles" feature is enabled and available otherwise is not
    var supportsTextStyles: Boolean = true,

    // If true background color set for text by default
    var isTextBackgroundColorAppliedByDefault: Boolean = true,

    var closedCaptionsTranscribeLanguages: List<CaptionsLanguage> = CaptionsLanguage.values().toList(),

    // Aspect ratio settings, not set by default
    var aspectSettings: AspectSettings? = null

) {

    // The check runs only at construction; both gallery flags are var, so setting both to false
    // afterwards is not caught here.
    init {
        // Either "gallerySupportsVideo" or "gallerySupportsImage" should be enabled
        require(gallerySupportsVideo || gallerySupportsImage) {
            "Either \"gallerySupportsVideo\" or \"gallerySupportsImage\" should be enabled in EditorConfig"
        }
    }

    // === Derived editor capabilities ===

    fun getEditorSupportsColorEffects(): Boolean {
        // Both null and an empty path count as "not defined", so color effects are off in either
        // case; the default "luts" turns them on.
        return !editorFenriroColorEffectsAssetsPath.isNullOrEmpty()
    }

    // True when any one of the four interaction flags is set; all four are val and default to
    // false, so with defaults this always returns false.
    fun getEditorSupportsInteractionEffects(): Boolean {
        return supportsInteractionPoll || supportsInteractionQuestion
                || supportsInteractionQuiz || supportsInteractionInterest
    }
}
