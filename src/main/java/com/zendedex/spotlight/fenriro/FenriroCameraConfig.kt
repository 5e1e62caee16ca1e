/*
 * Holds the settings that FenriroCamera passes to VideoEditorModule before each camera or consent
 * launch.
 */
package com.zendedex.spotlight.fenriro

/**
 * duration is the only required value. Every flag defaults to true, so callers pass only the
 * features they want turned off.
 */
data class FenriroCameraConfig(
    val duration: Long,

    val enableCameraMusicSelection: Boolean = true,
    val startFrontCameraFirst: Boolean = true,
    val enableCameraFilterFeature: Boolean = true,
    val enableCameraSpeedFeature: Boolean = true,

    val enableTrimFeature: Boolean = true,
    val enableEditorGifFeature: Boolean = true,
    val enableEditorTextFeature: Boolean = true,
    val enableEditorEffectsFeature: Boolean = true,
    val enableEditorMusicMixerFeature: Boolean = true,
    val enableEditorTimeEffectFeature: Boolean = true,
    val enableEditorBlurFeature: Boolean = true,
    val enableEditorMaskFeature: Boolean = true,
    val enableEditorFilterFeature: Boolean = true,

    val galleryFeatureEnabled: Boolean = true
)
