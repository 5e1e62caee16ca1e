/*
 * Builds full-length color effects for a video. createDrawable asks VideoEffectsHelper for a LUT
 * drawable from the effect's URI and frame size. The first createAllVideoDuration then wraps that
 * drawable in a VisualTimedEffect that spans the whole timeline given by DurationHelper. The
 * drawable-taking overload skips creation and only wraps. The class keeps no state between calls.
 */
package com.fenriro.sdk.veui.domain

import android.os.ParcelUuid
import android.util.Size
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import java.io.IOException

internal class ColorEffectsRepository {

    private companion object {
        const val TAG = "ColorEffectsRepository"
    }

    fun createAllVideoDuration(
        effect: Effect,
        size: Size,
        durationHelper: DurationHelper
    ): VisualTimedEffect? {
        val drawable = createDrawable(effect, size)
        // If drawable creation fails, the caller gets null and a warning is logged instead of an
        // exception.
        return if (drawable == null) {
            SdkLogger.warning(TAG, "Cannot create color effect to full video!")
            null
        } else {
            createAllVideoDuration(drawable, effect, durationHelper)
        }
    }

    fun createAllVideoDuration(
        drawable: VisualEffectDrawable,
        effect: Effect,
        durationHelper: DurationHelper
    ): VisualTimedEffect {
        SdkLogger.debugInternal("$TAG", "createColorEffectFullVideo = ${effect.debugPretty()}")
        val totalDuration = durationHelper.totalDuration
        // Asking for total positions 0 and totalDuration pins the effect to the first and last
        // moment of the combined timeline.
        val startTime = durationHelper.getTimeBundleFromTotalPosition(0)
        val endTime = durationHelper.getTimeBundleFromTotalPosition(totalDuration)
        val title = effect.title
        val effectUri = effect.effectUri
        return VisualTimedEffect(
            drawable,
            startTime,
            0,
            endTime,
            totalDuration,
            0,
            effectUri,
            title,
            false,
            ParcelUuid(drawable.uuid)
        )
    }

    fun createDrawable(
        effect: Effect,
        size: Size
    ): VisualEffectDrawable? = try {
        // Only IOException is turned into null; any other exception from the helper propagates to
        // the caller.
        VideoEffectsHelper.createLutEffect(
            effect.effectUri.toString(),
            size
        )
    } catch (e: IOException) {
        SdkLogger.warning(TAG, "Cannot create color effect drawable", e)
        null
    }

}
