/*
 * Draws one decoded video frame into a render target of fixed size. Each call clears the viewport,
 * may paint a blurred copy of the frame as background, and then draws the frame itself on top. The
 * RGB drawer always exists. The blur drawer is created on first use and released only if it was
 * created.
 */
package com.fenriro.sdk.ve.gl

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.draw.GLDrawTextureRGB
import com.fenriro.sdk.core.gl.draw.GlDrawTextureBlur
import com.fenriro.sdk.core.media.ReleasableObject
import com.fenriro.sdk.ve.data.VideoBackgroundType
import com.fenriro.sdk.ve.data.VideoScaleType
import com.fenriro.sdk.ve.media.DecodeParams

class GlDrawVideoFrame(
    private val externalTexture: Boolean,
    private val drawWidth: Int,
    private val drawHeight: Int
) : ReleasableObject {

    private val texDrawer = GLDrawTextureRGB(externalTexture)
    /**
     * Built on the first Blur background request, with no synchronization. The delegate is kept
     * separately so release() can check whether it was ever created.
     */
    private val blurDrawerDelegate = lazy(LazyThreadSafetyMode.NONE) {
        GlDrawTextureBlur(externalTexture, drawWidth, drawHeight)
    }
    private val blurDrawer by blurDrawerDelegate

    /**
     * The order matters: clear, then background, then the frame, so the frame covers the blur. The
     * frame uses vertexMatrix and textureMatrix, while the blur uses the centered matrices.
     */
    fun draw(texture: Int, renderTarget: Int, flipVertical: Boolean, params: DecodeParams) {
        BnBGLUtils.frameViewportClear(renderTarget, drawWidth, drawHeight)
        drawBackground(texture, renderTarget, flipVertical, params)
        texDrawer.draw(flipVertical, texture, params.vertexMatrix, params.textureMatrix)
    }

    private fun drawBackground(texture: Int, renderTarget: Int, flipVertical: Boolean, params: DecodeParams) {
        // Only CenterInside with a Blur background draws anything here. CenterInside with any
        // other background leaves the cleared viewport around the frame.
        when (val scaleType = params.drawParams.scaleType) {
            is VideoScaleType.CenterInside -> {
                when (val backgroundType = scaleType.backgroundType) {
                    is VideoBackgroundType.Blur -> {
                        blurDrawer.draw(
                            texture,
                            renderTarget,
                            backgroundType.percent,
                            flipVertical,
                            params.centeredVertexMatrix,
                            params.centeredTextureMatrix
                        )
                    }
                    // Skip background draw
                    else -> {}
                }
            }
            else -> {
                // Any other scale type only logs a warning. draw() still renders the frame with no
                // background.
                SdkLogger.warning(TAG, "Unhandled scale type - $scaleType")
                return
            }
        }
    }

    override fun release() {
        texDrawer.release()
        // Checking isInitialized avoids creating a blur drawer just to release it.
        if (blurDrawerDelegate.isInitialized()) {
            blurDrawer.release()
        }
    }

    companion object {
        private const val TAG = "GlDrawVideoFrame"
    }
}
