/*
 * Draws text into Android bitmaps. init creates an EGL core with a 1x1 offscreen surface, makes it
 * current and builds the TextRenderer. renderBitmap then asks that renderer for a CorePixelBuffer
 * and copies it into a new Bitmap. A null buffer or any exception yields a blank 64x64 bitmap
 * instead of throwing, so callers always get a Bitmap back.
 */
package com.fenriro.sdk.core.render

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.opengl.EGLSurface
import androidx.core.graphics.createBitmap
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.gl.EglCore
import com.fenriro.sdk.core.render.common.CorePixelBuffer
import com.fenriro.sdk.core.render.text.TextRenderSettings
import com.fenriro.sdk.core.render.text.TextRenderer
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import java.nio.Buffer

/**
 * Renders text into bitmaps using an offscreen EGL context.
 */
class TextRenderManager(
    private val assetManager: AssetManager
) {

    companion object {
        // Size of the placeholder bitmap returned when rendering fails
        private const val INVALID_SIZE = 64

        private const val TAG = "TextRenderManager"
    }

    private lateinit var eglCore: EglCore

    private lateinit var surface: EGLSurface

    private var textRenderer: TextRenderer? = null

    fun init() {
        eglCore = EglCore(null, 3)
        // The surface only lets the context be made current; pixels come back through the
        // renderer's buffer.
        surface = eglCore.createOffscreenSurface(1, 1)
        eglCore.makeCurrent(surface)
        textRenderer = TextRenderer(assetManager)
    }

    fun release() {
        try {
            // Before init, the lateinit access throws and is logged here rather than propagated.
            eglCore.release()
        } catch (e: Exception) {
            SdkLogger.warning(TAG, "Exception during release $e")
        }
    }

    private fun draw(
        text: String,
        font: Buffer?,
        width: Int,
        height: Int,
        alignment: TextOnVideoAlignment,
        settings: TextRenderSettings
    ): CorePixelBuffer? {
        // Yields null until init has created the renderer, which renderBitmap turns into the
        // placeholder.
        return textRenderer?.draw(text, font, width, height, alignment, settings, 0.6f)
    }

    /**
     * Takes height before width; the call below passes them on in draw's width, height order.
     */
    fun renderBitmap(
        text: String,
        alignment: TextOnVideoAlignment,
        font: Buffer?,
        textRenderSettings: TextRenderSettings,
        height: Int,
        width: Int
    ): Bitmap {
        try {
            val pixelBuffer = draw(
                text,
                font,
                width,
                height,
                alignment,
                textRenderSettings
            )

            if (pixelBuffer != null) {
                // Sized from the returned buffer, not the requested size; a buffer too small for
                // it makes the copy throw, caught below.
                val bitmap = createBitmap(pixelBuffer.width, pixelBuffer.height)
                bitmap.copyPixelsFromBuffer(pixelBuffer.buffer)
                return bitmap
            } else {
                // Got empty buffer of pixels
                // But no exceptions
                SdkLogger.error(TAG, "Cannot render bitmap without pixels. Text = $text")
                return createBitmap(INVALID_SIZE, INVALID_SIZE)
            }
        } catch (e: Exception) {
            SdkLogger.error(TAG, "Cannot render bitmap! Text = $text", e)
        }

        // Got empty buffer of pixels as exception was thrown
        return createBitmap(INVALID_SIZE, INVALID_SIZE)
    }
}
