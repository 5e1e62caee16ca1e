/*
 * Turns a requested resolution and aspect ratio into a concrete frame size. Exact resolutions are
 * first capped at HD when the license lacks FHD support. The resulting integer size then goes
 * through provideForAspect, which falls back to the provider's aspect when needed.
 */
package com.fenriro.sdk.ve.domain

import android.util.Size
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.getForOrientation
import com.fenriro.sdk.core.isVerticalOrientation
import com.fenriro.sdk.core.license.FenriroLicenseManager
import kotlin.math.roundToInt

internal class VideoEditorSizeResolver(
    private val aspectRatioProvider: AspectRatioProvider
) : MediaSizeResolver {

    /**
     * A getter, so the license is read again on every check.
     */
    private val supportsFHD: Boolean
        get() = FenriroLicenseManager.license.supportsFHD

    override fun resolveSize(resolution: VideoResolution.Exact, aspectRatio: AspectRatio): Size {
        val specified = resolveByToken(resolution).size
        return provideForAspect(specified, aspectRatio)
    }

    override fun resolveSize(resolution: Int, aspectRatio: AspectRatio): Size {
        return provideForAspect(resolution, aspectRatio)
    }

    override fun resolveResolution(resolution: VideoResolution.Exact): VideoResolution.Exact {
        return resolveByToken(resolution)
    }

    private fun resolveByToken(resolution: VideoResolution.Exact): VideoResolution.Exact {
        // Anything above HD is capped to HD unless the license supports FHD.
        return if (!supportsFHD && resolution > VideoResolution.Exact.HD) {
            VideoResolution.Exact.HD
        } else {
            resolution
        }
    }

    /**
     * Calculates an even-sized frame for the aspect ratio. Extreme ratios and
     * zero-sized results fall back to the provider's aspect for the same orientation.
     */
    private fun provideForAspect(size: Int, aspectRatio: AspectRatio): Size {
        val min = size
        // A zero aspect is replaced by the provider's current aspect.
        val ratio = aspectRatio.aspect.takeIf { it != 0.0 } ?: aspectRatioProvider.provide().aspect

        // Lazy, so the fallback is computed only when an extreme ratio or a zero-sized result
        // needs it.
        val sizeForOrientation by lazy(LazyThreadSafetyMode.NONE) {
            val orientationRatio =
                aspectRatioProvider.provide().getForOrientation(aspectRatio.isVerticalOrientation())
            provideForAspect(size, orientationRatio)
        }

        // Moderate ratios treat size as the shorter side. For example, 720 at 0.5625 gives
        // 720x1280, and 720 at 1.0 gives 720x720. Ratios at or below 0.5 use the fallback height,
        // and ratios of 2.0 or more use the fallback width.
        val (width, height) = when {
            ratio <= 0.5 -> sizeForOrientation.height * ratio to sizeForOrientation.height.toDouble()
            ratio < 1.0 -> min.toDouble() to min / ratio
            ratio >= 2.0 -> sizeForOrientation.width.toDouble() to sizeForOrientation.width / ratio
            else -> min * ratio to min.toDouble()
        }

        val specified = Size(
            /* width = */ scaleToEven(width.roundToInt()),
            /* height = */ scaleToEven(height.roundToInt())
        ).takeIf {
            // A zero dimension, for example from size 0, makes this null.
            it.width != 0 && it.height != 0
        }

        return specified ?: sizeForOrientation
    }

    private fun scaleToEven(size: Int): Int {
        // Odd values round up, so 721 becomes 722.
        return if (size % 2 == 1) size + 1 else size
    }
}
