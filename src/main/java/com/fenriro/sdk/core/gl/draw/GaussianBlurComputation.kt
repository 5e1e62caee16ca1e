package com.fenriro.sdk.core.gl.draw

/**
 * Holds half of a symmetric bilinear-merged kernel: weights[i] applies to both samples at
 * +offsets[i] and -offsets[i], with offsets in texels.
 */
internal object GaussianBlurComputation {

	class Result(
		val weights: FloatArray,
		val offsets: FloatArray,
	)

    // Bilinear optimization: each pair of neighbouring taps is merged into one linearly
    // filtered sample, so the shader needs half of the samples. This relies on linear
    // texture sampling. Due to symmetry only one half of the kernel is computed.
    fun generateGaussKernelWeightsAndOffsets(kernelSize: Int): Result? {
        // this is a total number of "kernel" taps;
        // this simple code handles only the odd case
        if ((kernelSize % 2) != 1) return null

        // calculate the radius (number of samples will be 2x this + middle one)
        val radius = kernelSize / 2

        // the half of the kernel with the middle tap must split into pairs
        if ((radius + 1) % 2 != 0) return null

        // we need successively pairs of pixels
        // calculate bilinear - optimized kernel taking into account that the filter is symmetrical
        val pillars = getAppropriateSeparableGauss(kernelSize)
        /**
         * Keeps the first radius + 1 taps: the left half of the symmetric kernel plus the middle
         * tap.
         */
        val P = FloatArray(radius + 1) { pillars[it] }
        // the middle tap is sampled twice by the shader (+offset and -offset)
        P[radius] /= 2f

        /**
         * Reversed, so G[0] is the middle tap and G[k] is the tap k texels from the centre.
         */
        val G = P.asList().reversed().toFloatArray()

		/**
		 * Taps 2i and 2i+1 become one sample placed between them and pulled towards the heavier
		 * tap. With G[2i] = G[2i+1], the offset is 2i + 0.5.
		 */
		val offsets = FloatArray(G.size / 2) { it * 2f + (G[2 * it + 1] / (G[2 * it] + G[2 * it + 1])) }
		/**
		 * The weight count is (radius + 1) / 2, which equals the step count when kernelSize comes
		 * from computeKernelSize.
		 */
		val weights = FloatArray(G.size / 2) { G[2 * it] + G[2 * it + 1] }

        return Result(weights, offsets)
    }

    // helper functions
    private fun generateSeparableGaussKernel(sigma: Double, n: Int): FloatArray {
        val K = FloatArray(n)
        val r = n / 2
        val s2 = sigma * sigma
        val x = r * r
        val scale = 2.0 * Math.PI * s2

        for (i in -r..r) {
            val f = i * i
            // The constant r * r term and the scale factor cancel out in the normalization below.
            val w = Math.exp((f + x) * -0.5 / s2)
            K[i + r] = Math.sqrt(w / scale).toFloat()
        }

        // normalize so that the weights sum up to 1
        val sum2 = K.sum()
        for (i in K.indices) {
            K[i] /= sum2
        }

        return K
    }

    private fun getAppropriateSeparableGauss(n: Int): FloatArray {
        // Searches for the smallest sigma whose edge tap exceeds eps. Sigma grows in steps of 1,
        // then 0.1, then 0.01, and the kernel is returned at the finest step.
        val eps: Double = 0.02 / n
        var mult = 1.0
        var sigma: Double = 1.0
        while (sigma < 1000.0) {
            val testKernel: FloatArray = generateSeparableGaussKernel(sigma, n)
            if (testKernel[0] > eps) {
                if (mult > 0.02) {
                    // we went too far - correct and try to go smaller
                    sigma -= mult
                    mult *= 0.1
                } else {
                    return testKernel
                }
            }
            // edge weight is still too small, higher sigma values needed
            sigma += mult
        }
        return FloatArray(0)
    }

    // compute kernel size from step count
    fun computeKernelSize(stepCount: Int): Int {
        // For example, 1 step gives 3 taps and 16 steps give 63. Either way (radius + 1) is even
        // and the weight count equals stepCount.
        return stepCount * 4 - 1;
    }

    // max step count for kernel - used for the uniform array size in the shader
    const val MAX_STEP_COUNT: Int = 16;

}
