package com.fenriro.sdk.cameraui.data

import com.fenriro.android.sdk.camera.CameraFpsMode
import com.fenriro.sdk.core.media.MediaType

/**
 * Configuration to features to enable or disable in camera
 */
data class CameraConfig(
    var minRecordedTotalVideoDurationMs: Long = MIN_TOTAL_VIDEO_DURATION_MS,
    var maxRecordedTotalVideoDurationMs: Long = MAX_TOTAL_VIDEO_DURATION_MS,
    var supportsVideoDurationSwitcher: Boolean = true,
    var supportsFlashlight: Boolean = true,
    var supportsMuteMic: Boolean = true,
    var supportsMultiRecords: Boolean = true,
    var takePhotoOnTap: Boolean = false,
    var supportsSpeedRecording: Boolean = true,
    var supportsExternalMusic: Boolean = true,
    var minRecordedChunkVideoDurationMs: Long = MIN_RECORDED_FRAGMENT_DURATION_MS,
    /**
     * Path to assets folder with effects for masks screen
     */
    val fenriroMasksAssetsPath: String? = "effects",

    /**
     * Path to assets folder with effects for color effects screen
     */
    val fenriroColorEffectsAssetsPath: String? = "luts",

    /**
     * Number of text-on-mask colors shown on one page
     */
    val textOnMaskColorCountOnPage: Int = TEXT_ON_MASK_COLOR_COUNT_ON_PAGE_FILL_CONTENT,

    /**
     * Show camera info and performance on the screen
     */
    var showCameraInfoAndPerformance: Boolean = false,

    /**
     * Switch camera facing on double tap
     */
    var switchFacingOnDoubleTap: Boolean = true,

    /**
     * Camera fps mode
     */
    val cameraFpsMode: CameraFpsMode = CameraFpsMode.default,

    /**
     * `true` for selfie camera at first launch, `false` for back camera
     */
    var isStartFrontFacingFirst: Boolean = true,

    /**
     * Remember last camera facing if `true`
     */
    var isSaveLastCameraFacing: Boolean = true,

    /**
     * Show switch camera facing button
     */
    var supportsSwitchFacing: Boolean = true,

    /**
     * If true, the audio rate follows the video speed
     */
    var supportsAudioRateEqualsVideoSpeed: Boolean = false,

    /**
     * Used to show/hide gallery
     */
    var supportsGallery: Boolean = true,

    /**
     * Used to set list of video durations
     */
    var videoDurations: List<Long> = listOf(maxRecordedTotalVideoDurationMs, 60_000L, 30_000L, 15_000L),

    /**
     * Enables aspect fit for the camera preview
     */
    var supportsPreviewAspectFit: Boolean = false,

    /**
     * Enables audio for photo
     */
    var supportsAudioForPhoto: Boolean = true,

    /**
     * Allows choosing video from gallery
     */
    var supportsGalleryVideo: Boolean = true,

    /**
     * Allows choosing photo from gallery
     */
    var supportsGalleryImage: Boolean = true
) {

    /**
     * Beautification has no asset path of its own, so it is on exactly when masks are, and it goes
     * off whenever masks are disabled.
     */
    internal val supportsBeautificationEffect: Boolean
        get() = supportsMasks

    /**
     * Both null and "" disable masks, so setting the path to an empty string turns off masks and
     * beautification together.
     */
    internal val supportsMasks: Boolean
        get() = !fenriroMasksAssetsPath.isNullOrEmpty()

    /**
     * Same rule as masks: a null or empty LUT path disables color effects.
     */
    internal val supportsColorEffects: Boolean
        get() = !fenriroColorEffectsAssetsPath.isNullOrEmpty()

    /**
     * Order is fixed: Video before Image. Both flags false yields an empty list, and nothing here
     * prevents that.
     */
    internal val supportedGalleryMediaTypes: List<MediaType> get() {
        val types = mutableListOf<MediaType>()
        if (supportsGalleryVideo) {
            types.add(MediaType.Video)
        }
        if (supportsGalleryImage) {
            types.add(MediaType.Image)
        }
        return types
    }
}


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
