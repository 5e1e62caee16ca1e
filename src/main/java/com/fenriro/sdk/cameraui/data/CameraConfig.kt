package com.fenriro.sdk.cameraui.data

import com.fenriro.android.sdk.camera.CameraFpsMode
import com.fenriro.sdk.core.media.MediaType

/**
 * Configuration to features to enable or disable in camera
 */
data class CameraConfig(
    var minRecordedTotalVideoDurationMs: Long = 3_000L,
    var maxRecordedTotalVideoDurationMs: Long = 120_000L,
    var supportsVideoDurationSwitcher: Boolean = true,
    var supportsFlashlight: Boolean = true,
    var supportsMuteMic: Boolean = true,
    var supportsMultiRecords: Boolean = true,
    var takePhotoOnTap: Boolean = false,
    var supportsSpeedRecording: Boolean = true,
    var supportsExternalMusic: Boolean = true,
    var minRecordedChunkVideoDurationMs: Long = 1_000L,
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
    val textOnMaskColorCountOnPage: Int = -1,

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
