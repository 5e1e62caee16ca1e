/*
 * Implements the text-on-mask handler: the colors-per-page count is read from camera config, and
 * text with its color goes to the AR effect handler.
 */
package com.fenriro.sdk.cameraui.data

import com.fenriro.sdk.core.data.TextOnMaskHandler

class TextOnMaskHandlerImpl(
    private val cameraConfig: CameraConfig,
    private val arEffectHandler: CameraAREffectHandler,
) : TextOnMaskHandler {

    override val colorCountPage: Int get() = cameraConfig.textOnMaskColorCountOnPage

    override fun applyText(text: String, color: Int) {
        arEffectHandler.applyTextToEffect(text, color)
    }
}
