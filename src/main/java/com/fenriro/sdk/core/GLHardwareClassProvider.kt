/*
 * Determines the device's HardwareClass once, during construction, by getting the raw GL renderer
 * from a RendererDetectThread and classifying it; provideHardwareClass then returns the cached
 * result.
 */
package com.fenriro.sdk.core

import com.fenriro.sdk.core.ext.SdkLogger

class GLHardwareClassProvider : HardwareClassProvider {

    private var hardwareClass: HardwareClass

    init {
        val rendererDetectThread = RendererDetectThread()
        val rawGLRenderer = rendererDetectThread.startAndGetRenderer()
        this.hardwareClass = HardwareCapabilitiesDetector.getHardwareClass(rawGLRenderer)
        SdkLogger.debug(
            tag = "HardwareCapabilities",
            message = "Hardware.Class = $hardwareClass"
        )
    }

    override fun provideHardwareClass(): HardwareClass {
        return hardwareClass
    }
}
