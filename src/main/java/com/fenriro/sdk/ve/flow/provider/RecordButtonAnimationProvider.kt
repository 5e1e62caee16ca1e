/*
 * Drives a RecordButtonView from the photo and video recording states reported through
 * CameraRecordingAnimationProvider. The view is built on the first provideView call and cached,
 * and every state method reaches it through safe calls, so states set before provideView are
 * dropped. Callbacks stored by the setters run when the view reports that an animation has ended,
 * and each one defaults to a no-op. Pausing and resuming recording leave the view unchanged.
 */
package com.fenriro.sdk.ve.flow.provider

import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper
import com.fenriro.sdk.cameraui.data.CameraRecordingAnimationProvider
import com.fenriro.sdk.core.ext.getResIdFromThemeAttribute
import com.fenriro.sdk.core.ui.R as FenriroUiR
import com.fenriro.sdk.ve.flow.widget.RecordButtonView

/**
 * Default record button animation implementation.
 */
class RecordButtonAnimationProvider : CameraRecordingAnimationProvider {

    /**
     * Each stored callback is read when the animation finishes, not when it starts, so replacing
     * one mid-animation changes which callback runs.
     */
    private var onStartRecordingAnimationCallback: () -> Unit = {}
    private var onEndRecordingAnimationCallback: (Boolean) -> Unit = {}
    private var onEndTakenPictureAnimationCallback: () -> Unit = {}
    private var animationView: RecordButtonView? = null

    override fun provideView(context: Context): RecordButtonView = animationView ?: buildView(context)

    /**
     * Themes the view with the style that the recordButtonStyle theme attribute resolves to, then
     * caches it so later provideView calls return the same instance.
     */
    private fun buildView(context: Context): RecordButtonView {
        return RecordButtonView(
            ContextThemeWrapper(
                context,
                context.getResIdFromThemeAttribute(FenriroUiR.attr.recordButtonStyle)
            )
        ).also {
            animationView = it
        }
    }

    override fun setOnStartRecordingAnimationCallback(callback: () -> Unit) {
        onStartRecordingAnimationCallback = callback
    }

    override fun setOnEndRecordingAnimationCallback(callback: (Boolean) -> Unit) {
        onEndRecordingAnimationCallback = callback
    }

    override fun setOnEndTakenPictureAnimationCallback(callback: () -> Unit) {
        onEndTakenPictureAnimationCallback = callback
    }

    override fun setRecordingPhotoState(state: CameraRecordingAnimationProvider.PhotoState) {
        when (state) {
            CameraRecordingAnimationProvider.PhotoState.Idle -> animationView?.setInnerViewState(isVideo = false)
            CameraRecordingAnimationProvider.PhotoState.Countdown -> animationView?.animateStartPhotoCapturing()
            // Capture and CountdownCapture both report through the taken-picture callback, while
            // StopCountdown stops the animation without calling it.
            CameraRecordingAnimationProvider.PhotoState.Capture -> animationView?.animateTakePhoto {
                onEndTakenPictureAnimationCallback()
            }
            CameraRecordingAnimationProvider.PhotoState.CountdownCapture -> animationView?.animateStopPhotoCapturing {
                onEndTakenPictureAnimationCallback()
            }
            CameraRecordingAnimationProvider.PhotoState.StopCountdown -> animationView?.animateStopPhotoCapturing()
        }
    }

    override fun setRecordingVideoState(state: CameraRecordingAnimationProvider.VideoState) {
        when (state) {
            is CameraRecordingAnimationProvider.VideoState.Idle -> animationView?.setInnerViewState(isVideo = true)
            is CameraRecordingAnimationProvider.VideoState.StartRecord -> {
                // A StartRecord with zero or negative availableDurationMs starts no animation, so
                // the start callback never runs.
                if (state.availableDurationMs > 0L) {
                    animationView?.animateStartVideoRecord {
                        onStartRecordingAnimationCallback()
                    }
                }
            }
            is CameraRecordingAnimationProvider.VideoState.StopRecord -> {
                animationView?.animateStopVideoRecord {
                    // The Boolean from the view's stop animation is passed through unchanged.
                    onEndRecordingAnimationCallback(it)
                }
            }
        }
    }

    override fun animatePauseRecording() {
        // do nothing
    }

    override fun animateResumeRecording() {
        // do nothing
    }
}
