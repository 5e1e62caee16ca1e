package com.fenriro.sdk.veui.data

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
