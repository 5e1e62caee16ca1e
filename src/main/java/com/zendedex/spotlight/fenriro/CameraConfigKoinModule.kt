/*
 * Builds a Koin module that turns the constructor's feature flags and duration into the SDK's
 * camera, editor and GIF picker configuration objects. The camera and editor configs are
 * singletons. Their lambdas capture the flags and run on first resolution. The GIF picker config
 * is a factory. The single duration value both fixes the camera's recording length and caps the
 * editor's total video length, so changing it affects both screens.
 */
package com.zendedex.spotlight.fenriro

import com.fenriro.sdk.cameraui.data.CameraConfig
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.stickers.GifPickerConfigurations
import org.koin.core.module.Module
import org.koin.dsl.module

class CameraConfigKoinModule(
    val duration: Long,
    enableCameraMusicSelection: Boolean = true,
    startFrontCameraFirst: Boolean = true,
    enableCameraFilterFeature: Boolean = true,
    enableCameraSpeedFeature: Boolean = true,
    enableTrimFeature: Boolean = true,
    enableEditorGifFeature: Boolean = true,
    enableEditorTextFeature: Boolean = true,
    enableEditorEffectsFeature: Boolean = true,
    enableEditorMusicMixerFeature: Boolean = true,
    enableEditorTimeEffectFeature: Boolean = true,
    enableEditorBlurFeature: Boolean = true,
    enableEditorMaskFeature: Boolean = true,
    enableEditorFilterFeature: Boolean = true,
    galleryFeatureEnabled: Boolean = true
) {

    /**
     * Building the class declares these definitions right away, but none of the config objects
     * exist until Koin first resolves them.
     */
    val module: Module = module {

        single {
            // A one-element list, so the camera offers exactly one length; a duration of 60000
            // gives [60000].
            val videoDurations = arrayListOf(duration)

            // LUTs are only provided when the camera filter feature is enabled
            val externalStoragePath =
                if (enableCameraFilterFeature) "/bnb-resources/luts" else null

            // The only resource path supplied is the LUT folder, and only when camera filters are
            // enabled.
            CameraConfig(
                supportsSpeedRecording = enableCameraSpeedFeature,
                supportsExternalMusic = enableCameraMusicSelection,
                fenriroColorEffectsAssetsPath = externalStoragePath,
                isStartFrontFacingFirst = startFrontCameraFirst,
                supportsGallery = galleryFeatureEnabled,
                videoDurations = videoDurations
            )
        }

        // Being a factory, each injection gets a new GifPickerConfigurations instead of a shared
        // one.
        factory<GifPickerConfigurations> {
            GifPickerConfigurations(
                giphyApiKey = "YOUR_GIPHY_API_KEY"
            )
        }

        // Reuses the same duration as the camera, so the editor cannot exceed what was recordable,
        // e.g. 60000 caps the total at 60000 ms.
        single {
            val maxVideoDuration: Long = duration

            // LUTs are only provided when the editor filter feature is enabled
            val externalStoragePath =
                if (enableEditorFilterFeature) "/bnb-resources/luts" else null

            EditorConfig(
                minTotalVideoDurationMs = 1500L,
                maxTotalVideoDurationMs = maxVideoDuration,
                editorSupportsTimeEffects = enableEditorTimeEffectFeature,
                editorSupportsVisualEffects = enableEditorEffectsFeature,
                editorSupportsMusicMixer = enableEditorMusicMixerFeature,
                editorFenriroColorEffectsAssetsPath = externalStoragePath,
                supportsStickersOnVideo = enableEditorGifFeature,
                supportsTextOnVideo = enableEditorTextFeature,
                supportsTrimRecordedVideo = enableTrimFeature,
                supportsBlurEffect = enableEditorBlurFeature
            )
        }
    }

}
