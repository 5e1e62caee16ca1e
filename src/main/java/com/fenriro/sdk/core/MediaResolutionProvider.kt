package com.fenriro.sdk.core

/**
 * Each method returns an exact resolution used to size media for a given screen. Implementations
 * may return the same value for all of them.
 */
interface MediaResolutionProvider {
    /**
     * Provides optimal resolution of media (video/photo) for slide show.
     *
     * @return optimal resolution for slide show.
     */
    fun provideOptimalSlideShowVideoSize() : VideoResolution.Exact

    /**
     * Provides optimal resolution of media (video/photo) for trimmer screen.
     *
     * @return optimal resolution for trimmer screen.
     */
    fun provideOptimalTrimmerVideoSize() : VideoResolution.Exact

    /**
     * Provides optimal resolution of media (video/photo) for editor screen.
     *
     * @return optimal resolution for editor screen.
     */
    fun provideOptimalEditorVideoSize() : VideoResolution.Exact

    /**
     * Provides optimal resolution of media (video/photo) for in-app camera preview.
     *
     * @return optimal resolution for camera preview.
     */
    fun provideOptimalCameraPreviewSize() : VideoResolution.Exact

    /**
     * Provides max supported video resolution for FT screen.
     * @return optimal resolution for fast trimmer screen.
     */
    fun provideMaxFastTrimmerVideoSize() : VideoResolution.Exact
}
