package com.fenriro.sdk.cameraui.data

import android.util.Size

import com.fenriro.sdk.cameraui.domain.PipLayoutSettings

/**
 * Provides pip layouts settings for the given screen size.
 * @param screenSize size of the screen
 * @return list with corresponding settings for different pip layouts
 */
interface PipLayoutProvider {
    /**
     * insetsOffset is passed alongside the screen size so that the layouts can account for system
     * insets.
     */
    fun provide(insetsOffset: Int, screenSize: Size): List<PipLayoutSettings>
}
