/*
 * Answers every resolution query with the optimal resolution of the HardwareClass read once at
 * construction, so slide show, trimmer, editor, camera preview and fast trimmer sizes are always
 * identical.
 */
package com.fenriro.sdk.core

internal class GLMediaResolutionProvider(
    val hardwareClassProvider: HardwareClassProvider
) : MediaResolutionProvider {

    private val hardwareClass: HardwareClass = hardwareClassProvider.provideHardwareClass()

    override fun provideOptimalSlideShowVideoSize() = hardwareClass.optimalResolution

    override fun provideOptimalTrimmerVideoSize() = hardwareClass.optimalResolution

    override fun provideOptimalEditorVideoSize() = hardwareClass.optimalResolution

    override fun provideOptimalCameraPreviewSize() = hardwareClass.optimalResolution

    override fun provideMaxFastTrimmerVideoSize(): VideoResolution.Exact {
        return hardwareClass.optimalResolution
    }
}
