/*
 * Holds the Koin modules of the video editor SDK and swaps the one module that depends on camera
 * settings. The fixed modules are built once when the object is first used, and getFixedModules
 * hands them out as one list. reloadCameraConfigModules unloads the previous camera module, builds
 * a new one from a FenriroCameraConfig, and loads it. Loading and unloading go through Koin's
 * global context, so it must be started before the reload is called.
 */
package com.zendedex.spotlight.fenriro

import com.fenriro.sdk.arcloud.di.ArCloudKoinModule
import com.fenriro.sdk.audiobrowser.di.AudioBrowserKoinModule
import com.fenriro.sdk.export.di.VeExportKoinModule
import com.fenriro.sdk.gallery.di.GalleryKoinModule
import com.fenriro.sdk.playback.di.VePlaybackSdkKoinModule
import com.fenriro.sdk.ve.di.VeSdkKoinModule
import com.fenriro.sdk.ve.flow.di.VeFlowKoinModule
import com.fenriro.sdk.veui.di.VeUiSdkKoinModule
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.core.module.Module

object VideoEditorModule {

    /**
     * These are built once when the object is initialised and reused by every getFixedModules
     * call.
     */
    private val veSdkKoinModule: Module = VeSdkKoinModule().module
    private val veExportKoinModule: Module = VeExportKoinModule().module
    private val vePlaybackSdkKoinModule: Module = VePlaybackSdkKoinModule().module
    private val arCloudKoinModule: Module = ArCloudKoinModule().module
    private val veUiSdkKoinModule: Module = VeUiSdkKoinModule().module
    private val veFlowKoinModule: Module = VeFlowKoinModule().module
    private val galleryKoinModule: Module = GalleryKoinModule().module
    private val audioBrowserKoinModule: Module = AudioBrowserKoinModule().module
    private val sampleIntegrationKoinModule: Module = SampleIntegrationKoinModule().module
    /**
     * Is null until the first reload and afterwards holds the module that is currently loaded. The
     * next reload needs it so it can unload that module.
     */
    var currentCameraConfigKoinModule: Module? = null

    /** A list of FenriroVideoEditor SDK Koin modules.*/
    fun getFixedModules(): List<Module> = listOfNotNull(
        veSdkKoinModule,
        veExportKoinModule,
        vePlaybackSdkKoinModule,
        arCloudKoinModule,
        veUiSdkKoinModule,
        veFlowKoinModule,
        galleryKoinModule,
        audioBrowserKoinModule,
        sampleIntegrationKoinModule,
    )

    /** Load camera configuration-dependent [CameraConfigKoinModule]. */
    fun reloadCameraConfigModules(fenriroCameraConfig: FenriroCameraConfig) {
        // Unloading first keeps the old definitions from staying registered beside the new ones.
        // On the first call the field is null, so nothing is unloaded.
        currentCameraConfigKoinModule?.run { unloadKoinModules(this) }
        // Each config flag is copied into the module's constructor, so a changed config takes
        // effect only through another reload.
        currentCameraConfigKoinModule = CameraConfigKoinModule(
            duration = fenriroCameraConfig.duration,
            enableCameraMusicSelection = fenriroCameraConfig.enableCameraMusicSelection,
            startFrontCameraFirst = fenriroCameraConfig.startFrontCameraFirst,
            enableCameraFilterFeature = fenriroCameraConfig.enableCameraFilterFeature,
            enableCameraSpeedFeature = fenriroCameraConfig.enableCameraSpeedFeature,
            enableTrimFeature = fenriroCameraConfig.enableTrimFeature,
            enableEditorGifFeature = fenriroCameraConfig.enableEditorGifFeature,
            enableEditorTextFeature = fenriroCameraConfig.enableEditorTextFeature,
            enableEditorEffectsFeature = fenriroCameraConfig.enableEditorEffectsFeature,
            enableEditorMusicMixerFeature = fenriroCameraConfig.enableEditorMusicMixerFeature,
            enableEditorTimeEffectFeature = fenriroCameraConfig.enableEditorTimeEffectFeature,
            enableEditorBlurFeature = fenriroCameraConfig.enableEditorBlurFeature,
            enableEditorMaskFeature = fenriroCameraConfig.enableEditorBlurFeature,
            enableEditorFilterFeature = fenriroCameraConfig.enableEditorFilterFeature,
            galleryFeatureEnabled = fenriroCameraConfig.galleryFeatureEnabled,
        ).module
        // The field was just assigned, so the new module is always loaded here.
        currentCameraConfigKoinModule?.run { loadKoinModules(this) }
    }

}
