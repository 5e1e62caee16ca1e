package com.fenriro.sdk.veui.data

import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.captions.CaptionsLanguage

/**
 * Default max images source that possible to choose for [FlowEditorModule]
 */
private const val MAX_MEDIA_SOURCES = 50

/**
 * Time in milliseconds that trimmer shows in heel on vertical axes
 */
private const val TRIMMER_TIMELINE_ONE_SCREEN_DURATION_MS = 10 * 1000L

/**
 * Vibration duration in milliseconds when video trimmer handles action
 * in the moment of screenshot timer, trim slider and timeline ends reached
 */
private const val TRIMMER_ACTION_VIBRATION_DURATION_MS = 3L

/**
 * Default image duration when added for [FlowEditorModule]
 */
private const val SLIDESHOW_MULTIPLE_IMAGE_DURATION_MS = 3000L

/**
 * Default total video duration (for all stickers (images), videos) that can be choosen for [FlowEditorModule]
 */
private const val MAX_TOTAL_VIDEO_DURATION_MS = 120_000L

/**
 * Min video duration (duration of one video) that can be choosen for [FlowEditorModule]
 * **Note: min image duration [SLIDESHOW_MULTIPLE_IMAGE_DURATION_MS]**
 */
private const val MIN_SOURCE_VIDEO_DURATION_MS = 300L

/**
 * Min total video duration (duration of all stickers (images), videos) that can be choosen for [FlowEditorModule]
 */
private const val MIN_TOTAL_VIDEO_DURATION_MS = 1000L

/**
 * Enable to use gallery video on trimmer screen for [FlowEditorModule]
 */
private const val SUPPORTS_GALLERY_ON_TRIMMER = true

/**
 * Enable to use gallery video on edit screen for [FlowEditorModule]
 */
private const val SUPPORTS_GALLERY_ON_COVER = true

/**
 * Enable trimmer video (Camera Editor)
 */
private const val SUPPORTS_TRIM_RECORDED_VIDEO = true

/**
 * Enable or disable gallery video for [FlowEditorModule]
 */
private const val GALLERY_SUPPORTS_VIDEO = true

/**
 * Enable or disable gallery image for [FlowEditorModule]
 */
private const val GALLERY_SUPPORTS_IMAGE = true

/**
 * Enable to use/edit text on video functionality for [FlowEditorModule]
 */
private const val SUPPORTS_EDITOR_TEXT_ON_VIDEO = true

/**
 * Approved symbols number from user to enter for text on video
 */
const val TEXT_ON_VIDEO_MAX_SYMBOLS_UNSPECIFIED = -1

/**
 * Enable to use/edit "add music to video" functionality for [FlowEditorModule]
 */
private const val SUPPORTS_EDITOR_MUSIC_MIXER = true

/**
 * Enable to use/edit "mask effects" functionality for [FlowEditorModule]
 */
private const val SUPPORTS_EDITOR_MASK_EFFECTS = true

/**
 * Enable to use/edit "visual effects" (transition effects) functionality for [FlowEditorModule]
 */
private const val SUPPORTS_EDITOR_VISUAL_EFFECTS = true

/**
 * Enable to use/edit "time effects" functionality for [FlowEditorModule]
 */
private const val SUPPORTS_EDITOR_TIME_EFFECTS = true

/**
 * Enable or disable transition effects for [FlowEditorModule]
 */
private const val SUPPORTS_TRANSITIONS = true

/**
 * Enable or disable (from [FlowEditorModule]):
 * - gallery video animation
 * - gallery image animation
 * - from photo animation
 */
private const val SLIDESHOW_FROM_GALLERY_ANIMATION_ENABLED = true
/**
 * The block comment above lists from photo animation as a third item, and this flag is the one for
 * it, while the gallery video and gallery image animations both share the single flag above.
 * Keeping the two flags separate lets slideshows built from a captured photo animate or not
 * independently of items picked from the gallery.
 */
private const val SLIDESHOW_FROM_PHOTO_ANIMATION_ENABLED = true

/**
 * Enable or disable "Show Editor Configuration" button for [FlowEditorModule]
 */
private const val SHOW_EDITOR_CONFIG = false

/**
 * Enable or disable "band polls" item for [FlowEditorModule]
 */
private const val SUPPORTS_INTERACTION_POLL = false

/**
 * Enable or disable "quiz" item for [FlowEditorModule]
 */
private const val SUPPORTS_INTERACTION_QUIZ = false

/**
 * Enable or disable "interest" item for [FlowEditorModule]
 */
private const val SUPPORTS_INTERACTION_INTEREST = false

/**
 * Enable or disable "question" item for [FlowEditorModule]
 */
private const val SUPPORTS_INTERACTION_QUESTION = false

/**
 * Default assets folder ("luts") for LUTs
 */
private const val COLOR_EFFECTS_ASSETS_PATH = "luts"

/**
 * Duration limits are plain longs in milliseconds and are not checked against each other, so
 * nothing here keeps the minimum total below the maximum total (defaults: 1000 and 120000, a 1
 * second to 2 minute range).
 */
data class EditorConfig(
    // Minimal total duration of media files (by sum of all edited items)
    var minTotalVideoDurationMs: Long = MIN_TOTAL_VIDEO_DURATION_MS, // 1 second
    // MAX DURATION (in milliseconds)
    // Max total duration of a video list in the editor.
    var maxTotalVideoDurationMs: Long = MAX_TOTAL_VIDEO_DURATION_MS, // 2 mins
    // Max quantity of media sources
    var maxMediaSources: Int = MAX_MEDIA_SOURCES,

    // Trimmer min source video duration in milliseconds
    var trimmerMinSourceVideoDurationMs: Long = MIN_SOURCE_VIDEO_DURATION_MS, // 0.3 seconds

    // Duration of the vibration for actions in the trimmer
    val trimmerActionVibrationDurationMs: Long = TRIMMER_ACTION_VIBRATION_DURATION_MS,

    // Duration of items placed on the screen in the trimmer
    val trimmerTimelineOneScreenDurationMs: Long = TRIMMER_TIMELINE_ONE_SCREEN_DURATION_MS,

    // Duration of the one slide in the slide show
    var slideShowSourceVideoDurationMs: Long = SLIDESHOW_MULTIPLE_IMAGE_DURATION_MS,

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
    var textOnVideoMaxSymbols: Int = TEXT_ON_VIDEO_MAX_SYMBOLS_UNSPECIFIED,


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
