/*
 * Blurs a texture by running alternating horizontal and vertical Gaussian passes through a chain
 * of offscreen buffers, each pair half the size of the pair before, then copies the last buffer
 * into the caller's framebuffer at full draw size. The blur strength sets both the number of
 * downscale levels and the kernel. Kernel weights and offsets are computed once per kernel size
 * and kept in a map shared by every instance. Buffers are created lazily on first use and freed in
 * release; a later draw builds them again.
 */
package com.fenriro.sdk.core.gl.draw

import android.opengl.GLES20.*
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.RenderBuffer
import com.fenriro.sdk.core.media.ReleasableObject
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Separable Gaussian blur: horizontal and vertical passes go through a chain of
 * downscaled buffers, the last buffer is drawn into the render target.
 */
class GlDrawTextureBlur(
    externalTexture: Boolean,
    private val drawWidth: Int,
    private val drawHeight: Int,
) : ReleasableObject {
    /**
     * With externalTexture set this holds an external-sampler pass followed by a 2D pass,
     * otherwise just one 2D pass. first() reads the caller's texture and last() reads the
     * intermediate buffers, which are plain 2D textures.
     */
    private val drawers: List<GlDrawTextureBlurSinglePass>

    private val defaultDrawer: GLDrawTextureRGB = GLDrawTextureRGB(false)

    init {
        drawers = listOf(
            if (externalTexture) GlDrawTextureBlurSinglePass(externalTexture = externalTexture) else null,
            GlDrawTextureBlurSinglePass(externalTexture = false),
        ).filterNotNull()
    }

    /**
     * Two slots per downscale level: the horizontal result, then the vertical result.
     */
    private val renderBuffers: Array<RenderBuffer?> = arrayOfNulls(MAX_DOWNSCALES_COUNT * 2)

    private val texelSize = FloatArray(2)

    fun draw(
        texture: Int,
        renderTarget: Int,
        blurPercent: Float,
        flipVertical: Boolean = false,
        vertexMatrix: FloatArray = BnBGLUtils.getIdentityMatrix(),
        textureMatrix: FloatArray = BnBGLUtils.getIdentityMatrix(),
    ) {
        // Example: blurPercent 0.5 gives 3 levels, so 6 passes, and 8 steps, so kernel size 31.
        val downscalesCount = computeDownscalesCount(blurPercent)
        // If no kernel fits, nothing is drawn, not even the unblurred texture.
        val kernel = getGaussianKernel(blurPercent) ?: return
        var buffer: RenderBuffer
        for (idx in 0 until downscalesCount * 2) {
            buffer = getBuffer(idx)
            BnBGLUtils.frameViewportClear(buffer.frameBufferId, buffer.width, buffer.height)
            // Even indices blur horizontally and odd ones vertically. The texel size uses the
            // target buffer's dimensions and is zero on the other axis, so the shader samples
            // along one line.
            val isVerticalPass = idx % 2 != 0
            texelSize[0] = if (isVerticalPass) 0f else 1.0f / buffer.width
            texelSize[1] = if (isVerticalPass) 1.0f / buffer.height else 0f
            if (idx == 0) {
                drawers.first()
                    .draw(
                        texture = texture, texelSize = texelSize,
                        weights = kernel.weights, offsets = kernel.offsets,
                        flipVertical = flipVertical,
                        vertexMatrix = vertexMatrix,
                        textureMatrix = textureMatrix
                    )
            } else {
                // Each later pass reads the previous buffer. At an even index that buffer is the
                // previous level's vertical result at twice the size, and this is what produces
                // the downscale.
                drawers.last().draw(
                    texture = getBuffer(idx - 1).textureId,
                    texelSize = texelSize,
                    weights = kernel.weights,
                    offsets = kernel.offsets,
                    flipVertical = false,
                )
            }
        }
        glBindFramebuffer(GL_FRAMEBUFFER, renderTarget)
        glViewport(0, 0, drawWidth, drawHeight)
        defaultDrawer.draw(getBuffer(downscalesCount * 2 - 1).textureId)
    }

    private fun getGaussianKernel(blurPercent: Float): GaussianBlurComputation.Result? {
        val kernelSize = GaussianBlurComputation
            .computeKernelSize(
                (blurPercent * GaussianBlurComputation.MAX_STEP_COUNT)
                    .roundToInt()
                    .coerceAtLeast(1)
            )
        // Checking containsKey before storing keeps a null result out of the cache, so a failed
        // size is tried again on the next call.
        if (!cachedGaussianKernels.containsKey(kernelSize)) {
            cachedGaussianKernels[kernelSize] = GaussianBlurComputation
                .generateGaussKernelWeightsAndOffsets(kernelSize)
                ?: return null
        }
        return cachedGaussianKernels[kernelSize]
    }

    /**
     * Counts one level, plus one more for each further 0.2 of blurPercent; the 0.01 margin absorbs
     * float rounding. For 0.5: 0.3 gives 2, 0.1 gives 3, and -0.1 stops the loop, so the result is
     * 3. Zero or negative input gives 1.
     */
    private fun computeDownscalesCount(blurPercent: Float): Int {
        var downs = 1
        var blur = blurPercent
        while (true) {
            blur -= BLUR_DOWNSCALE_STEP_COUNT
            if (blur > 0.01) downs++
            else break
        }
        return downs.coerceAtMost(MAX_DOWNSCALES_COUNT)
    }

    fun getBuffer(idx: Int): RenderBuffer {
        val original = renderBuffers[idx]
        // Indices 0 and 1 use 1/2 of the draw size, 2 and 3 use 1/4, and 4 and 5 use 1/8. For a
        // width of 1080 that is 540, 270 and 135; integer division truncates.
        val scaleFactor = 2.0.pow((idx / 2 + 1).toDouble()).toInt()
        val newWidth = drawWidth / scaleFactor
        val newHeight = drawHeight / scaleFactor
        // The draw size never changes, so in practice a buffer is only made when its slot is
        // empty, on first use or after release.
        if (original == null || original.width != newWidth || original.height != newHeight) {
            original?.release()
            renderBuffers[idx] = RenderBuffer.prepareFrameBuffer(newWidth, newHeight)
        }
        return requireNotNull(renderBuffers[idx])
    }

    /**
     * Nulling the slots lets getBuffer rebuild them if draw is called after release.
     */
    override fun release() {
        for (i in renderBuffers.indices) {
            renderBuffers[i]?.release()
            renderBuffers[i] = null
        }
        drawers.forEach { it.release() }
        defaultDrawer.release()
    }

    companion object {

        private const val BLUR_DOWNSCALE_STEP_COUNT = 0.2f
        private val MAX_DOWNSCALES_COUNT = ceil(1f / BLUR_DOWNSCALE_STEP_COUNT).toInt()

        // cached kernels by kernel size: size -> kernel
        private val cachedGaussianKernels: MutableMap<Int, GaussianBlurComputation.Result> =
            mutableMapOf()
    }
}
