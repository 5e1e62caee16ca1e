/*
 * Vibrates for a given number of milliseconds, choosing the platform call by Android version.
 */
package com.fenriro.sdk.core.domain

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * [VibrationManager] over the device's vibrator; does nothing on a device without one.
 */
class AndroidVibrationManager(context: Context) : VibrationManager {

    /**
     * as? yields null instead of throwing when the service is absent.
     */
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

    override fun vibrate(durationMs: Long) {
        val vibrator = vibrator ?: return
        // VibrationEffect exists from API 26; older versions use the deprecated call that takes
        // only a duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(durationMs)
        }
    }
}
