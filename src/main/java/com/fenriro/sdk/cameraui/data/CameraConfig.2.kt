package com.fenriro.sdk.cameraui.data

private const val SUPPORTS_GALLERY_VIDEO = true

private const val SUPPORTS_GALLERY_IMAGE = true

/**
 * Derived at compile time, so it stays true while either gallery images or gallery videos are
 * supported.
 */
private const val SUPPORTS_GALLERY = SUPPORTS_GALLERY_IMAGE || SUPPORTS_GALLERY_VIDEO

private const val SUPPORTS_MUTE_MIC = true

private const val SUPPORTS_MULTI_RECORDS = true

private const val SUPPORTS_FLASHLIGHT = true

/**
 * Camera allows recording videos with variable speed.
 */
const val SUPPORTS_CAMERA_SPEED_RECORDING = true

/**
 * Audio rate follows the video recording speed.
 * When this option is [false] the audio rate is not changed.
 */
private const val SUPPORTS_AUDIO_RATE_EQUALS_VIDEO_SPEED = false

/**
 * Show camera facing switcher button.
 */
const val SUPPORTS_SWITCH_FACING = true
private const val SWITCH_FACING_ON_DOUBLE_TAP = true

/**
 * Allow using user's external music in camera recording process
 */
const val SUPPORTS_CAMERA_EXTERNAL_MUSIC = true

/**
 * Show camera info and performance.
 */
private const val SHOW_CAMERA_INFO_AND_PERFORMANCE = false

/**
 * Switch preview texture aspect ratio from (trunc or fit).
 */
private const val SUPPORTS_PREVIEW_ASPECT_FIT = false

private const val SHOW_VIDEO_DURATION_SWITCHER = true

/**
 * The minimum total recording length is 3000 ms, which is 3 seconds. The maximum below is 120000
 * ms, which is 2 minutes.
 */
private const val MIN_TOTAL_VIDEO_DURATION_MS = 3000L

private const val MAX_TOTAL_VIDEO_DURATION_MS = 120000L

/**
 * A single recorded fragment is expected to last at least 1000 ms.
 */
private const val MIN_RECORDED_FRAGMENT_DURATION_MS = 1000L

private const val SAVE_LAST_CAMERA_FACING = true

private const val START_FRONT_FACING_FIRST = true

private const val MASK_ASSETS_PATH = "effects"

const val BEAUTY_MASK = "Beauty"

private const val COLOR_ASSETS_PATH = "luts"

/**
 * Count of Fill Content on the page with Text on Mask color list
 */
private const val TEXT_ON_MASK_COLOR_COUNT_ON_PAGE_FILL_CONTENT = -1

/**
 * Whether a photo is taken on tap of the action button.
 */
private const val TAKE_PHOTO_ON_TAP = false
