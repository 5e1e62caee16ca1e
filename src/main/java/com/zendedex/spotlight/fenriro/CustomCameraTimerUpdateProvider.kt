package com.zendedex.spotlight.fenriro

import android.content.Context
import android.media.AudioManager
import com.fenriro.sdk.cameraui.data.CameraTimerUpdateProvider
import com.fenriro.sdk.core.domain.VibrationManager

/**
 * Marks the camera's countdown before recording: a click when it starts and a short vibration when
 * it ends.
 */
class CustomCameraTimerUpdateProvider(
    context: Context,
    private val vibrationManager: VibrationManager
) : CameraTimerUpdateProvider {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    override fun start() = audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK)

    // Called on every frame of the countdown's animation: nothing to mark there.
    override fun update() {}

    override fun finish() = vibrationManager.vibrate(FINISH_VIBRATION_MS)

    private companion object {
        const val FINISH_VIBRATION_MS = 200L
    }
}
